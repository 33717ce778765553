// Stand-in for Tencent MSDK's wake-up result.
package com.tencent.msdk.api;

public class WakeupRet {
}

// Stand-in for Tencent MSDK's share result.
package com.tencent.msdk.api;

public class ShareRet {
}

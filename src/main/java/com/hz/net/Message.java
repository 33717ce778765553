/*
 * Holds a message type and a byte body built with a DataOutputStream. Gets read a copy of the body
 * taken at the first get, so puts made after that are not seen by gets. Every get advances one
 * shared read position.
 */
package com.hz.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * A typed message to or from the game server. Puts append to the body as DataOutputStream writes
 * them; gets read it back in order, from the start, once the first get is called.
 */
public class Message {
	/**
	 * Lets the put and get lambdas throw IOException; io rethrows it as UncheckedIOException.
	 */
	private interface Io<S, T> {
		T apply(S stream) throws IOException;
	}

	private final int type;
	private final ByteArrayOutputStream body = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(body);
	private DataInputStream in;

	public Message(int type) {
		this.type = type;
	}

	/**
	 * Used for received frames: the bytes become the body, ready for gets.
	 */
	public Message(int type, byte[] bytes) {
		this(type);
		body.write(bytes, 0, bytes.length);
	}

	public int getType() {
		return type;
	}

	public byte[] getBody() {
		return body.toByteArray();
	}

	private <S, T> T io(S stream, Io<S, T> call) {
		try {
			return call.apply(stream);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private <T> T read(Io<DataInputStream, T> call) {
		if (in == null) {
			in = new DataInputStream(new ByteArrayInputStream(getBody()));
		}
		return io(in, call);
	}

	public void putInt(int value) {
		// For example, putInt(5) then putString("ab") gives 4 + 2 + 2 = 8 bytes, since writeUTF
		// writes a two-byte length first.
		io(out, o -> { o.writeInt(value); return null; });
	}

	public void putString(String value) {
		io(out, o -> { o.writeUTF(value); return null; });
	}

	public byte getByte() {
		return read(DataInputStream::readByte);
	}

	public int getInt() {
		return read(DataInputStream::readInt);
	}

	public String getString() {
		// Reading past the end of the body throws EOFException, which io wraps as
		// UncheckedIOException.
		return read(i -> i.readUTF());
	}

	public boolean getBoolean() {
		return read(DataInputStream::readBoolean);
	}
}

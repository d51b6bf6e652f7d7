// A stand-in for a MIFARE Classic 1K card (a device) and the phone's tag service that talks to it, for tests.
package stubcard;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.os.Bundle;

import java.util.Arrays;

/**
 * Holds the card's bytes: 16 sectors of four 16-byte blocks, the fourth the trailer (key A, access bits, key B),
 * every key A the default FF FF FF FF FF FF. Answers authentication with key A (0x60) and block reads (0x30).
 */
public class MifareCard extends INfcTag.Stub {
	static final int NFC_A = 1, MIFARE_CLASSIC = 8; // android.nfc.tech.TagTechnology's codes
	static final byte[] UID = { 0x1a, 0x2b, 0x3c, 0x4d };
	private final byte[][] blocks = new byte[64][16];
	private int authenticated = -1; // the sector last authenticated, -1 for none

	public MifareCard() {
		for (int sector = 0; sector < 16; sector++) {
			byte[] trailer = blocks[sector * 4 + 3];
			Arrays.fill(trailer, (byte) 0xff);
			System.arraycopy(new byte[] { (byte) 0xff, 0x07, (byte) 0x80, 0x69 }, 0, trailer, 6, 4);
		}
	}

	/** Writes the bytes into the data blocks from sector 1 on, passing over the trailers. */
	public MifareCard write(byte[] data) {
		for (int block = 4, at = 0; at < data.length; block++) {
			if (block % 4 == 3) continue;
			System.arraycopy(data, at, blocks[block], 0, Math.min(16, data.length - at));
			at += 16;
		}
		return this;
	}

	/** The tag the phone hands on when the card touches it. */
	public Tag tag() {
		Bundle nfcA = new Bundle();
		nfcA.putShort("sak", (short) 0x08);
		nfcA.putByteArray("atqa", new byte[] { 0x04, 0x00 });
		Tag tag = new Tag(UID, new int[] { NFC_A, MIFARE_CLASSIC }, new Bundle[] { nfcA, new Bundle() }, 1, 1, this);
		tag.setConnectedTechnology(MIFARE_CLASSIC); // Robolectric's connect() records no technology
		return tag;
	}

	@Override
	public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
		int block = data.length > 1 ? data[1] & 0xff : 64;
		if (block >= 64) return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
		if (data[0] == 0x60 && data.length == 12) {
			boolean keyA = Arrays.equals(Arrays.copyOfRange(data, 6, 12), Arrays.copyOf(blocks[block / 4 * 4 + 3], 6));
			authenticated = keyA ? block / 4 : -1;
			return new TransceiveResult(keyA ? TransceiveResult.RESULT_SUCCESS : TransceiveResult.RESULT_FAILURE, new byte[0]);
		}
		if (data[0] == 0x30 && block / 4 == authenticated) {
			return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, blocks[block].clone());
		}
		return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
	}

	@Override public boolean isTagUpToDate(long cookie) { return true; }
	@Override public int connect(int handle, int technology) { return 0; }
	@Override public int reconnect(int handle) { return 0; }
	@Override public int[] getTechList(int handle) { return new int[] { NFC_A, MIFARE_CLASSIC }; }
	@Override public boolean isNdef(int handle) { return false; }
	@Override public boolean isPresent(int handle) { return true; }
	@Override public NdefMessage ndefRead(int handle) { return null; }
	@Override public int ndefWrite(int handle, NdefMessage msg) { return -1; }
	@Override public int ndefMakeReadOnly(int handle) { return -1; }
	@Override public boolean ndefIsWritable(int handle) { return false; }
	@Override public int formatNdef(int handle, byte[] key) { return -1; }
	@Override public Tag rediscover(int handle) { return tag(); }
	@Override public int setTimeout(int technology, int timeout) { return 0; }
	@Override public int getTimeout(int technology) { return 0; }
	@Override public void resetTimeouts() { }
	@Override public boolean canMakeReadOnly(int ndefType) { return false; }
	@Override public int getMaxTransceiveLength(int technology) { return 253; }
	@Override public boolean getExtendedLengthApdusSupported() { return false; }
}

/*
 * Bit flags for file operations, with conversions between a combined int mask and a list of flags.
 */
package net.quaritor.message;

import java.util.ArrayList;
import java.util.List;

public enum FileOperationFlag {

	FLAGS_GET_WFD(0x00000001),
	FLAGS_GET_FREEDISK(0x00000002),
	FLAGS_COPY_FOR_SEND(0x00000010),
	FLAGS_WFD_FOR_RECV(0x00000020),
	FLAGS_SET_WFD(0x00000100),
	FLAG_CREATE_FOLDER(0x00000200),
	FLAG_CREATE_FILE(0x00000400),
	FLAG_DELETE_FILE(0x00000800),
	FLAGS_IS_PACKAGE(0x00001000),
	FLAGS_FILE_MODIFIED(0x00002000),
	FLAGS_IS_TEMP_FILE(0x00004000),
	FLAG_GET_FILE(0x00008000);

	private final int flag;

	FileOperationFlag(int flag) {
		this.flag = flag;
	}

	public int getValue() {
		return flag;
	}

	public static List<FileOperationFlag> fromInteger(int value) {
		List<FileOperationFlag> flags = new ArrayList<>();
		for (FileOperationFlag flag : FileOperationFlag.values()) {
			// Tests each constant's bit in declaration order, and bits that match no constant are
			// dropped. For example, 0x10001 gives only FLAGS_GET_WFD.
			if ((flag.getValue() & value) != 0) {
				flags.add(flag);
			}
		}
		return flags;
	}

	public static int toInt(List<FileOperationFlag> flags) {
		int result = 0;
		for (FileOperationFlag flag : flags) {
			// ORs the bits together, so duplicates in the list add nothing and an empty list gives
			// 0.
			result |= flag.getValue();
		}
		return result;
	}
}

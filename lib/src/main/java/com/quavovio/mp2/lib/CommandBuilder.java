/*
 * Builds short printer control sequences. buildCommand picks one command type by its integer code
 * and writes that command's bytes into a fixed 20-byte array. It returns the number of meaningful
 * bytes through the first slot of the caller's datalen array, and callers send only that many
 * bytes.
 */
package com.quavovio.mp2.lib;

/**
 * 用于构造ESC/POS命令
 */
final class CommandBuilder {
	/**
	 * datalen must have at least one element. Each case reads only the parameters it needs and
	 * ignores the rest. An unknown command_type leaves len at 0, so the caller writes nothing.
	 */
	public static byte[] buildCommand(int command_type, int para1, int para2, int para3, byte[] datalen) {
		byte[] result = new byte[20];
		int len = 0;
		
		switch (command_type) {
		case 0: // resetPrinter
			/*这条命令用于初始化打印机，相当于上电到默认的设置，它对一些详细设置有级联控制*/ 
			result[0] = 0x1b;
			result[1] = 0x40;
			len = 2;
			break;
		case 1: // feedLines
			result[0] = 0x1b;
			result[1] = 0x4a;
			result[2] = (byte)para1;
			len = 3;
			break;
		case 2: // setPrintPosition(left)
			result[0] = 0x1d;
			result[1] = 0x4c;
			
			// Low byte first, then high byte: 300 gives result[2] = 44 and result[3] = 1.
			result[2] = (byte)(para1%256);
			result[3] = (byte)(para1/256);
			len = 4;
			break;
		case 3: // setPrintPosition(width)
			result[0] = 0x1d;
			result[1] = 0x57;
			
			// Like the left margin, the width is split into a low and a high byte. The byte cast
			// drops anything above 16 bits: 70000 gives a high part of 273, which is sent as 17.
			result[2] = (byte)(para1%256);
			result[3] = (byte)(para1/256);
			len = 4;
			break;
		case 4: // OppositeColor(white<->black)
			result[0] = 0x1d;
			result[1] = 0x42;
			
			result[2] = (byte)para1;
			len = 3;
			break;
		case 5: // SetLineSpace
		{
			// para2 == 1 selects the two-byte variant with no argument. Any other para2 sends
			// para1 as a single byte, so 300 is sent as 44.
			if (1 == para2) // default
			{
				result[0] = 0x1b;
				result[1] = 0x32;
				len = 2;
			} 
			else //typical
			{
				result[0] = 0x1b;
				result[1] = 0x33;
				result[2] = (byte)(para1);
				len = 3;
			}
		}
			break;
		case 6: // SetAlignType
			result[0] = 0x1b;
			result[1] = 0x61;
			result[2] = (byte) para1;
			len = 3;
			break;
		case 7: // DuplePrint
			result[0] = 0x1b;
			result[1] = 0x47;
			result[2] = (byte) para1;
			len = 3;
			break;
		case 8: // printBarcode,not used here
			result[0] = 0x1d;
			
			result[1] = 0x6b;
			result[2] = (byte)para1;
			result[3] = (byte)para2;
			
			len = 4;
			break;
		case 9: // 查询状态
			result[0] = 0x1b;
			result[1] = 0x76;
			len = 2;
			break;
		case 10: // Barcode Width
			result[0] = 0x1d;
			result[1] = 0x77;
			result[2] = (byte)para1;
			len = 3;
			break;
		case 11: // Barcode Height
			result[0] = 0x1d;
			result[1] = 0x68;
			result[2] = (byte)para1;
			len = 3;
			break;
		case 12: // IsPrintHRI
			result[0] = 0x1d;
			result[1] = 0x48;
			result[2] = (byte)para1;
			len = 3;
			break;
		case 13: // FormatString 各格式位合并为一个参数
			result[0] = 0x1b;
			result[1] = 0x21;
			// para1 is the combined flag byte that FormatString builds. Each bit selects one
			// style.
			result[2] = (byte)para1;
			len = 3;
			break;
		case 14: // printBitmap,used here
			result[0] = 0x1b;
			result[1] = 0x2a;
			// This is the only five-byte command. para2 and para3 carry the low and high bytes of
			// the image width.
			result[2] = (byte)para1;
			result[3] = (byte)para2;
			result[4] = (byte)para3;
			len = 5;
			break;
		default:
			break;
		}
		
		// The largest length is 5, so the byte cast cannot overflow.
		datalen[0] = (byte) len;
		return result;
	}

	/**
	 * The owner is ignored. buildCommand is static, so an instance holds no state.
	 */
	public CommandBuilder(MPrintLib owner) {
	}
}

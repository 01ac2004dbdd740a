/*
 * Drives a Bluetooth receipt printer through a fixed call sequence gated by the package-private
 * state field. InitLib enables the adapter (state 1), GetBondedDevices lists paired devices (state
 * 2), and ConnectDevice opens the socket and its streams (state 3). CloseConnect drops back to 1,
 * and FreeLib(true) disables Bluetooth and returns to 0. Every print or setting method requires
 * state 3, builds its bytes with CommandBuilder and writes them through BluetoothConnection. A
 * call in the wrong state sets status to PS_ERR, which GetCurrentStatus reports and which nothing
 * here resets. Images are reduced to one byte per pixel and sent as 24-dot-high bands.
 */
package com.quavovio.mp2.lib;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

public class MPrintLib {
	/*--------------------------------------------
	 * state:
	 * 		0: 	SSM_UNKNOWN
	 * 		1: 	SSM_INIT;	Lib已经获得
	 * 		2:	SSM_DEVICES;已经获得devices清单
	 * 		3:	SSM_CONNECTED;已经建立了连接
	 * ------------------------------------------*/
	int state = 0;
	/**
	 * Starts at PS_NORMAL and can only change to PS_ERR. It records out-of-sequence calls, not the
	 * printer's own condition.
	 */
	private int status = 0;
	
	/* 以下常量是区域的位置 */
	public static final int AT_LEFT = 0;//居左
	public static final int AT_CENTER = 1;//居中
	public static final int AT_RIGHT = 2;//居右
	
	/* 以下常量是选择条形码类型 */
	public static final int BC_UPCA = 0x41;
	public static final int BC_UPCB = 0x42;
	public static final int BC_EAN13 = 0x43;
	public static final int BC_EAN8 = 0x44;
	public static final int BC_CODE39 = 0x45;
	public static final int BC_ITF = 0x46;
	public static final int BC_CODEBAR = 0x47;
	public static final int BC_CODE93 = 0x48;
	public static final int BC_CODE128 = 0x49;
	/*以下常量是设置条形码解释类型位置*/
	public static final int BC_DEFAULT = 0x00;
	public static final int BC_HRINONE = 0x00;
	public static final int BC_HRIUNDER = 0x01;
	public static final int BC_HRIBELOW = 0x02;
	
	/* 文字编码 */
	public static final String TC_GB2312 = "gb2312";
	public static final String TC_UTF8 = "utf-8";
	
	/* 以下常量是状态类别 */
	public static final int PS_NORMAL = 0;//一切正常
	public static final int PS_PRAPEROUT = 3;//纸没有了
	public static final int PS_ERR = 5;//除上列之外的错误
	
	/* 蓝牙接口对像 */
	private BluetoothConnection bluetooth;
	
	/* 命令构造对象 */
	private CommandBuilder commands;
	
	/* 调试用的的LOG_TAG */
	static final String LOG_TAG = MPrintLib.class.getSimpleName();
		
	/**
	 *  函数说明: 获取当前状态
    * 参数: 无
    * 返回值: 返回当前应该返回的状态 
	 */
	public int GetCurrentStatus()
	{
		return status;
	}
	    
	 	
	/* 串口公用ID */
	static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	* 函数说明: 初始化蓝牙模块
    * 参数: 无
    * 返回值：true：蓝牙已经使能成功   false：没有找到蓝牙或者蓝牙设置无效
    */  
    public boolean InitLib()
    {
    	Log.d(LOG_TAG, "LnitLib()");
    	boolean ret = false;
    	
    	// InitLib acts only from state 0. A second call while initialised sets PS_ERR and returns
    	// false without touching the adapter.
    	if (state == 0) 
    	{
    		/* 实体化 */
        	bluetooth = new BluetoothConnection(this);
        	commands = new CommandBuilder(this);
        	
        	// enableBluetooth also returns true when the adapter is already on, and it sets state
        	// to 1 itself when it issues the enable request.
        	if (true == bluetooth.enableBluetooth())
        	{
        		Log.d(LOG_TAG, "LnitLib OK!");
        		ret = true;
        		state = 1;
        		
        		try {
        			// The adapter switches on asynchronously. This pause gives it time before a
        			// caller asks for bonded devices.
        			Thread.sleep(1500);
        		} catch (InterruptedException e) {
        			e.printStackTrace();
        		}
        	}
    	} 
    	else 
    	{
    		status = PS_ERR;
    	}
    			
    	return ret;
    }
    
    /**
     * 函数说明: 获取所有已绑定的蓝牙设备
     * 参数: 无
     * 返回值：返回得到的所有已绑定蓝牙设备名称地址序列
     */
    public ArrayList GetBondedDevices()
    {
    	Log.d(LOG_TAG, "GetBondedDevices()");
    	ArrayList jniPairedDevices = null;
    	
    	// Success moves state to 2, so calling this again afterwards sets PS_ERR. If no devices
    	// are paired, it returns null and state stays at 1.
    	if (state == 1) //已经实例化
    	{
    		Set<BluetoothDevice> pairedDevices = bluetooth.getBondedDevices();
    		if (pairedDevices.size() > 0) 
    		{
    			// The list is flat, with name then address for each device. Device k sits at index
    			// 2k (name) and 2k+1 (address).
    			jniPairedDevices = new ArrayList();
    			for (BluetoothDevice d : pairedDevices)
    			{
    				jniPairedDevices.add(d.getName());
    				jniPairedDevices.add(d.getAddress());
    			}
    			state = 2;//此时已经获得devices列表
    		}
    		else
    		{
    			Log.d(LOG_TAG, "GetBondedDevices --> no pairedDevices");
    		}
    	} 
    	else
    	{
    		status = PS_ERR;
    	}
    	return jniPairedDevices;
    }

    /**
    * 函数说明: 根据输入的序号和蓝牙设备名称地址序列连接蓝牙设备  
    * 参数: jniPairedDevices:蓝牙设备名称地址序列；id:输入的序号
    * 返回值：true：蓝牙连接成功  false：蓝牙连接不成功
    */
    public boolean ConnectDevice(ArrayList jniPairedDevices,	int id)
    {
    	Log.d(LOG_TAG, "ConnectDevice()");
    	boolean ret = false;
    	if (state == 2) 
		{
        	// id must be the index of a name entry. For example, id 2 reads index 3, the second
        	// device's address.
        	String address = (String) jniPairedDevices.get(id + 1);
        	Log.d(LOG_TAG, "ConnectDevice --> ConnectDevice " + address);
        	// connectDevice cancels discovery before connecting. A failure to create or connect
        	// the socket returns false and leaves state at 2.
        	if (true == bluetooth.connectDevice(address))
        	{
        		Log.d(LOG_TAG, "ConnectDevice --> ConnectDevice successful!");	
        		// State reaches 3 only once both streams are obtained. Every sending method checks
        		// for that value.
        		if (true == bluetooth.openStreams())
        		{
        			Log.d(LOG_TAG, "ConnectDevice --> GetIOInterface succesful!");
        			ret = true;
        			state = 3;
        		}
        	}
    		
		}
    	else
    	{
    		status = PS_ERR;
    	}
    	return ret;
    }

    /**
    * 函数说明: 终止连接
    * 参数: 无
    * 返回值：true:蓝牙已关闭成功  false：蓝牙关闭失败
    */
    public boolean CloseConnect()
    {
    	Log.d(LOG_TAG, "CloseConnect()");
    	boolean ret = false;
    	// After a successful close, state returns to 1. GetBondedDevices must run again before
    	// ConnectDevice will accept a call.
    	if (3 == state) 
    	{
    		if (true == bluetooth.closeSocket())
    		{
    			Log.d(LOG_TAG, "CloseConnect succeed");
    			ret = true;
    			state = 1;
    		}
    	}
    	else
    	{
    		status = PS_ERR;
    	}
    	return ret;
    }

    /**
     * 函数说明: 释放蓝牙 
     * 参数: openOrCloseBT==true 释放蓝牙；反之不释放蓝牙
     * 返回值：true:已释放蓝牙  false：没有释放蓝牙
     */
    public boolean FreeLib(boolean openOrCloseBT)
    {
    	Log.d(LOG_TAG, "FreeLib()");
    	boolean ret = false;
    	// With false, nothing happens and the method returns false. With true, the result depends
    	// on whether the adapter already reads as disabled right after the request.
    	if (openOrCloseBT == true)
    	{
    		if (true == bluetooth.disableBluetooth())
    		{
    			Log.d(LOG_TAG, "FreeLib --> BTO_DisableBluetooth succeed");
    			state = 0;
    			ret = true;
    		}
    	}
    	return ret;
    }
    
    /**
    * 函数说明: 向打印机发送一个字串，字串结束符号不发送。 
    * 参数: str:发送的字符串
    * 返回值：true：发送成功  false：发送失败
    */
    public boolean SendString(String str)
    {
    	Log.d(LOG_TAG, "SendString()");
    	boolean ret = false;
    	try
    	{
    		if (3 == state)
    		{
    			// Text is always encoded as GB2312, whatever encoding the caller intended.
    			byte[] data = str.getBytes("gb2312");
    			if (true == bluetooth.write(data, data.length)) {
    				ret = true;
    			}
    		}
    		else
        	{
        		status = PS_ERR;
        	}    		
    	}
    	catch (UnsupportedEncodingException e)
    	{
    		// The helper throws the checked exception itself. The leading throw only satisfies the
    		// compiler's flow analysis.
    		throw MPrintLib.<RuntimeException>rethrowUnchecked(e);
    	}
    	return ret;
    }

    /**
    * 函数说明: 向打印机发送一段数据
    * 参数: buf：需要发送的数据  dataLen：数据的长度
    * 返回值:  true：发送成功  false：发送失败
    */
    public boolean SendBuffer(byte[] buf, int dataLen)
    {
    	Log.d(LOG_TAG, "SendBuffer()");
    	boolean ret = false;
    	if (3 == state)
		{
			// dataLen may be smaller than buf.length, in which case only that prefix is sent.
			if (true == bluetooth.write(buf, dataLen)) {
				ret = true;
			}
		}
		else
    	{
    		status = PS_ERR;
    	}
    	return ret;
    }
 
    
    /**
     * 函数说明: 复位（初始化打印机设置，会保存的值中的状态有联动项。）
     * 参数: 无
     * 返回值： true：复位成功  false：复位失败
     */
    public boolean Reset()
    {
    	Log.d(LOG_TAG, "Reset()");
    	boolean ret = false;
    	if (3 == state)
		{
    		byte[] dataLen = new byte[1];
    		// buildCommand stores the command length, 2 here, in dataLen[0], and only that many
    		// bytes are written.
    		byte[] cmd = commands.buildCommand(0, 0, 0, 0, dataLen);
    		if (true == bluetooth.write(cmd, dataLen[0])) {
    			ret = true;
    		}
		}
		else
    	{
    		status = PS_ERR;
    	}
    	return ret;
    }
    
    /**
     *  函数说明: 走纸
     * 参数: line：行数
     * 返回值： true：走纸成功  false：走纸失败
     */
    public boolean FeedLines(int line)
    {
    	Log.d(LOG_TAG, "FeedLines()");
    	boolean ret = false;
    	if (3 == state)
		{
    		byte[] dataLen = new byte[1];
    		// The line count travels in one byte, so values above 255 wrap: 260 feeds 4.
    		byte[] cmd = commands.buildCommand(1, line, 0, 0, dataLen);
    		if (true == bluetooth.write(cmd, dataLen[0])) {
    			ret = true;
    		}
		}
		else
    	{
    		status = PS_ERR;
    	}
    	
    	return ret;
    }
    /**
    * 函数说明: 设置打印位置
    * 参数: x：打印纸左边距 y：打印纸打印范围宽度
    * 返回值：true：设置成功  false：设置失败
    * 说明:  当设置的范围超过了最大打印范围，或者x、y设置有负数，设置无效。有联动设置
    */
    public boolean SetPrintPosition(int x, int y)
    {
    	Log.d(LOG_TAG, "SetPrintPosition()");
    	boolean ret = false;
    	if (3 == state)
		{
    		byte[] dataLen = new byte[1];
    		// The left margin goes out first. If that write fails, the method returns at once and
    		// the width command is never sent.
    		byte[] cmd = commands.buildCommand(2, x, 0, 0, dataLen);
    		if (true == bluetooth.write(cmd, dataLen[0])) {
    			ret = true;
    		}
    		else
    		{
    			return ret;
    		}
    		byte[] dataLen1 = new byte[1];
    		byte[] cmd1 = commands.buildCommand(3, y, 0, 0, dataLen1);
    		if (true == bluetooth.write(cmd1, dataLen1[0])) {
    			ret = true;
    		}
		}
		else
    	{
    		status = PS_ERR;
    	}
    	
    	return ret;
    }
    
    /**
    *函数说明: 设置是否黑白反显
    *参数: normal：true 设置反白打印  false ：设置正常打印
    *返回值: true：设置成功  false：设置失败
    */
    public boolean OppositeColor(boolean normal)
    {
    	Log.d(LOG_TAG, "OppositeColor()");
    	boolean ret = false;
    	if (3 == state)
		{
    		byte type = 0;
    		byte[] dataLen = new byte[1];
    		
			// true maps to 1 (reverse printing) and false to 0 (normal).
			if (true == normal) type = 1;
			
    		byte[] cmd = commands.buildCommand(4, type, 0, 0, dataLen);
    		if (true == bluetooth.write(cmd, dataLen[0])) {
    			ret = true;
    		}
		}
		else
    	{
    		status = PS_ERR;
    	}
    	return ret;
    }
    
    /**
    * 函数说明: 设置行间距且因此令其直到下次设定为之前使其有效
    * 参数: dots：行距，单位为像素；-1 恢复默认行距
    * 返回值:true：设置成功  false：设置失败
    */
    public boolean SetLineSpace(int dots)
    {
    	Log.d(LOG_TAG, "SetLineSpace()");
    	boolean ret = false;
    	if (3 == state)
		{
    		byte[] dataLen = new byte[1];
    		byte[] cmd;
    		
    		// -1 sends the two-byte default-spacing command. Any other value goes out as one byte;
    		// 24 gives the bytes 0x1b 0x33 0x18.
    		if (-1 == dots)
    		{
    			cmd = commands.buildCommand(5, 0, 1, 0, dataLen);
    			if (true == bluetooth.write(cmd, dataLen[0])) {
    				ret = true;
    			}
    		}
    		else
    		{
    			cmd = commands.buildCommand(5, dots, 0, 0, dataLen);
    			if (true == bluetooth.write(cmd, dataLen[0])) {
    				ret = true;
    			}
    		}
		}
		else
    	{
    		status = PS_ERR;
    	}
    	return ret;
    }

    /**
     * 函数说明: 选择对齐方式。
     * 参数: alignType：alignType值为AT_LEFT：居左  AT_CENTER：居中 AT_RIGHT：居右 
     * 返回值: true：对齐设置成功  false：对齐设置失败
     */
    public boolean AlignType(int alignType)
    {
    	Log.d(LOG_TAG, "AlignType()");
    	boolean ret = false;
    	if (3 == state)
		{
    		byte[] dataLen = new byte[1];
    		byte[] cmd = commands.buildCommand(6, alignType, 0, 0, dataLen);
    		if (true == bluetooth.write(cmd, dataLen[0])) {
    			ret = true;
    		}
		}
		else
    	{
    		status = PS_ERR;
    	}
    	return ret;
    }
    
    /**
     * 函数说明:格式化打印字符串,比如字符放大打印等 
     * 参数: widthdoubled：宽度加倍 heightdoubled：长度加倍 bold：加粗 underline：下划线 small：小号字体 
     * 返回值: true：格式化设置成功  false：格式化设置失败
     */
    public boolean FormatString(boolean widthdoubled, boolean heightdoubled, boolean bold, boolean underline, boolean small)
    {
    	Log.d(LOG_TAG, "FormatString()");
    	boolean ret = false;
    	
    	if (3 == state)
		{
    		// With no style requested, nothing is sent and true is returned, so any earlier print
    		// mode stays in effect.
    		if ((!widthdoubled) &&
    			(!heightdoubled) &&
    			(!bold) && 
    			(!underline) &&
    			(!small))
    		{
    			return true; // there is no need to send such command
    		}
    		
    		byte[] dataLen = new byte[1];
    		byte[] printMode = new byte[1];
    		byte[] cmd;
    		
    		// Flag weights are 32 (double width), 16 (double height), 8 (bold), 128 (underline)
    		// and 1 (small). Bold plus underline gives 136, which wraps to -120 as a byte but
    		// keeps the bit pattern 0x88.
    		printMode[0] = 0;
    		
    		if (true == widthdoubled)
    			printMode[0] += 32;
    		
    		if (true == heightdoubled)
    			printMode[0] += 16;
    		
    		if (true == bold)
    			printMode[0] += 8;
    		
    		if (true == underline)
    			printMode[0] += 128;
    		
    		if (true == small)
    			printMode[0] += 1;
    		cmd = commands.buildCommand(13, printMode[0], 0, 0, dataLen);
    		if (true == bluetooth.write(cmd, dataLen[0]))
    		{
    			ret = true;
    		}
		}
		else
    	{
    		status = PS_ERR;
    	}
    	return ret;
    }
    
    /**
    * 函数说明: 设置是否加粗打印
    * 参数: type： true加粗打印 false：正常打印
    * 返回值: true：设置成功  false：设置失败
    */
    public boolean DuplePrint(boolean type)
    {
    	Log.d(LOG_TAG, "DuplePrint()");

    	boolean ret = false;
    	if (3 == state)
		{
    		byte[] dataLen = new byte[1];
    		byte alter = 0x00;
    		if (true == type) alter = 1;
    		byte[] cmd = commands.buildCommand(7, alter, 0, 0, dataLen);
    		if (true == bluetooth.write(cmd, dataLen[0])) {
    			ret = true;
    		}
		}
		else
    	{
    		status = PS_ERR;
    	}
    	return ret;
    }
    
    /**
     * 函数说明: 查询打印机状态
    * 参数: 无
    * 返回值: 0：正常  3：纸尽  5：其他
     */
    public int QueryPrinterStatus()
	{
    	Log.d(LOG_TAG, "QueryPrinterStatus()");
		
		byte[] result_data = new byte[1];
		
		// PS_ERR is returned when not connected, when the write or read fails, or when the reply
		// byte is neither 0 nor 1.
		int ret = PS_ERR;
		
		if (3 == state)
		{
			byte[] dataLen = new byte[1];
			
			byte[] cmd = commands.buildCommand(9, 0, 0, 0, dataLen);
			
			if (true == bluetooth.write(cmd, dataLen[0]))
			{
				// read succeeds only if exactly one byte comes back. It blocks until the printer
				// answers.
				if (true == bluetooth.read(result_data, result_data.length))
				{
					switch (result_data[0])
					{
					case 0:
						Log.d(LOG_TAG, "QueryPrinterStatus --> PS_NORMAL");
						ret = PS_NORMAL;
						break;
					case 1:
						Log.d(LOG_TAG, "QueryPrinterStatus --> PS_PRAPEROUT");
						ret = PS_PRAPEROUT;
						break;
					default:
						break;
					}
				}
			}
		}
		else
    	{
    		status = PS_ERR;
    	}
		return ret;
	}
	
	/**
    * 函数说明: 打印指定文件的文档
    * 参数: filepath:文件路径名称；iCodeMode：文件的字符编码名称（如TC_GB2312、TC_UTF8）
    * 返回值: true：打印成功  false：打印失败
    */
	public boolean PrintLocalFile(String filepath, String iCodeMode)
	{
		Log.d(LOG_TAG, "PrintLocalFile()");
		boolean ret = false;
		
		if (3 == state)
		{
			// A missing file makes the FileInputStream constructor throw, and the catch below
			// turns that into false. try-with-resources closes the file stream.
			try (FileInputStream iStream = new FileInputStream(filepath))
			{
				StringBuffer res = new StringBuffer();
				InputStreamReader iStreamReader = new InputStreamReader(iStream,iCodeMode);
				BufferedReader bReader = new BufferedReader(iStreamReader);
				
				File file = new File(filepath);
				if (!file.exists()) 
				{
					Log.d(LOG_TAG, "PrintLocalFile --> Local file is invalid");
					ret = false;
				}
				else
				{
					// read the data out to res
					while (bReader.ready())
					{
						// Every line gets "\n" appended, so the text sent always ends with a
						// newline. The loop stops as soon as the reader reports no input ready.
						res.append(bReader.readLine() + "\n");
					}
					
					Log.d(LOG_TAG, "PrintLocalFile --> Read file succeed");
					
					// iCodeMode only controls how the file is decoded. The text is always
					// re-encoded as GB2312 for the printer.
					byte[] data = res.toString().getBytes("gb2312");
					ret = bluetooth.write(data, data.length);
				}
				bReader.close();
			}
			catch (Exception e)
			{
				Log.d(LOG_TAG, "PrintLocalFile --> Operate failed");
				e.printStackTrace();
				ret = false;
			}
		}
		else
    	{
    		status = PS_ERR;
    	}
		return ret;
	}
	
	/**
	 * 函数说明: 是打印图片的函数，每列值需要分次发送。选择二维图形模式开始打印Bitmap图，最高位数据地址在前。
	*/
	public boolean PrintBmp(int mode, int nLWidth, int nHWidth, byte[] data)
	{
		Log.d(LOG_TAG, "PrintBmp()");
		
		boolean ret = false;
		if (3 == state)
		{
			byte[] dataLen = new byte[1];
			// The five-byte header is mode, low width byte and high width byte. It is merged with
			// the pixel data so both go out in one write.
			byte[] cmd = commands.buildCommand(14, mode, nLWidth, nHWidth, dataLen);
			
			// data must match what the printer expects for this mode and width. PrintBmpData
			// passes width * 3 bytes with mode 0x21.
			byte[] cmdAndData = new byte[dataLen[0] + data.length];
			System.arraycopy(cmd, 0, cmdAndData, 0, dataLen[0]);
			System.arraycopy(data, 0, cmdAndData, dataLen[0], data.length);
			
			if (true == bluetooth.write(cmdAndData, cmdAndData.length)) {
				ret = true;
			}
		}
		else
    	{
    		status = PS_ERR;
    	}
		return ret;
	}
	/**
	*函数说明: 获取位图信息为Bitmap
	*参数: pathName 文件路径名称
	*返回值: Bitmap对象
	*/
	public Bitmap getDiskBitmap(String pathName)
	{
	   Bitmap bitmap = null;

	   try
	   {
	       File file = new File(pathName);
	       if(file.exists())
	       {
	    	   // decodeFile returns null for a file it cannot decode, and the caller treats that
	    	   // as a failed read.
	    	   bitmap = BitmapFactory.decodeFile(pathName);
	           
	       }
	       else
	       {
	    	   Log.i(LOG_TAG, "getDiskBitmap() file " + pathName + " was not found!");
	       }
	   }
	   catch (Exception e)
	   {
	       e.printStackTrace();
	   }

	   return bitmap;
	}

	
	/**
	*函数说明 bitmapToMonoBytes 每个像素转换为一个字节，白色为0，其他为1
	*参数 bitmap 转换前的bitmap数据
	*返回值 byte[] 转换后的byte数据
	*/
	private static byte[] bitmapToMonoBytes(Bitmap bitmap)
	{
		// The result holds one byte per pixel in row-major order, so pixel (x, y) is at index y *
		// width + x.
		int len = bitmap.getWidth() * bitmap.getHeight();
		byte[] pixelsInByte = new byte[len];// 黑白两种颜色
		int index = 0;
		for (int j = 0; j < bitmap.getHeight(); j++)
		{
			for (int i = 0; i < bitmap.getWidth(); i++)
			{

				int pixel = bitmap.getPixel(i, j);

				// Alpha is ignored, and only pixels whose RGB channels are all 0xFF count as
				// white. 0xFFFFFFFF gives 0, while 0xFFFEFFFF and fully transparent 0x00000000
				// both give 1.
				if (0xFFFFFF == (0xFFFFFF & pixel))
					pixelsInByte[index] = 0x00;
				else
					pixelsInByte[index] = 0x01;

				index++;
			}
		}

		return pixelsInByte;
	}

	
	/**
	*函数说明: 打印图片
	*参数: iBitmapData 要打印的图片
	*返回值: 0：打印完成  1：超出打印范围  2：图片为空
	*/
	public int PrintBmpData(Bitmap iBitmapData)
	{	
		int i, row, j, k, m, n;
	
		if (iBitmapData == null)
		{
			// A null bitmap returns 2 before anything is sent.
			return 2;
		} 	
        int height = iBitmapData.getHeight();
        int width = iBitmapData.getWidth();
	    Log.i(LOG_TAG, "load image successful!");
	    Log.i(LOG_TAG, "width = " + width);
	    Log.i(LOG_TAG, "RowBytes = " + iBitmapData.getRowBytes());
	    Log.i(LOG_TAG, "height = " + height);
	    Log.i(LOG_TAG, "config = " + iBitmapData.getConfig());
	    	    
	    /* 打印之行间距设置为24 */
		this.SetLineSpace(0x18);
		// out of print area
		if ((width > 384) || (height > 384))
		   return 1;
				
		// Each column of a band needs three bytes, one for each group of 8 dots in the 24-dot
		// height. The buffer is reused for every band.
		byte[] baImage = new byte[width * 3];
		
		int nLWidth = 0;		
		int nHWidth = 0;

		byte[] baImageData = bitmapToMonoBytes(iBitmapData);
		
		// 一个点用一个bit表(以8点为一个单位，行距更改为24点，打印每次输出24点，故每次循环用三个字节表示8点)
		Log.d(LOG_TAG, "baImage.length: " + baImageData.length);
		m = 0;
		n = 0;
		// Each pass covers 24 image rows starting at i. Since i is a multiple of 24, i / 8 is the
		// first 8-row group of the band.
		for (i = 0; i < height; i += 24) // 每次处理24点高
		{
			m = 0;
		
		    /* 以24点为单位来计算图片的宽度 */ 
			for (j = 0; j < width; ++j)
			{
				for (k = 0; k < 3; ++k)
				{
					byte nTmp = 0;
					for (int nBit = 0; nBit < 8; ++nBit)
					{
						// This computes the source pixel row. For example, i = 24, k = 1, nBit = 2
						// gives row (1 + 3) * 8 + 2 = 34, so n = 34 * width + j.
						row = k + (i / 8);
						row = row * 8 + nBit;
						n = row * width + j;
						// Rows below the image's last row fall past the array. Their bits stay 0,
						// which pads the final band with white.
						if (n < baImageData.length)
						{
							// The upper pixel goes into the most significant bit, because bit
							// position is 7 - nBit.
							if ((1 == (baImageData[n])))
								nTmp |= (byte) (0x01 << (7 - nBit));
							else
								nTmp |= (byte) (0x00 << (7 - nBit));
						}
					}
					baImage[m++] = nTmp;
				}
			}

			// The width is split into high and low bytes, and the builder's byte cast keeps only
			// the low 8 bits of nLWidth. A width of 300 gives 44 and 1.
			nHWidth = width >> 8;
			nLWidth = width;
	
			
			// The return value is ignored. If the connection is not at state 3, each band only
			// sets PS_ERR, yet the method still returns 0.
			PrintBmp(0x21, nLWidth, nHWidth, baImage);
			
			m = 0;
							
			byte[] Enter = new byte[2];
			Enter[0] = '\r';
			Enter[1] = '\n';

			// A carriage return and line feed end each band so the next band prints below it.
			SendBuffer(Enter, Enter.length);
		}
	
		return 0;
	}
	/**
	*函数说明: 打印图片
	*参数: pathName文件路径名称
	*返回值: 0：打印完成  1：超出打印范围  2：图片读取失败
	*/
	public int PrintPictureFile(String pathName)
	{
		// This initial value is always replaced, by PrintBmpData's result or by 2.
		int ret = 3;
		Bitmap iBitmapData = getDiskBitmap(pathName);
			
		if (iBitmapData != null)
		{
			// The bitmap is recycled only when printing returned 0.
			ret = PrintBmpData(iBitmapData);
	        /* 完成打印后删除bitmap以便操作系统回收资源 */
			if (0 == ret)
	          iBitmapData.recycle();	
		}
		else
		{
			ret = 2;
		}
		return ret;
	}
	/**
	 * 函数说明: 库函数查询
	 * 返回值： 当前lib版本是VER.1.0.1
	 */
	public String QuerySDKVersion()
	{
		Log.d(LOG_TAG, "Query Library Version");
		return "VER.1.0.1";
	}

	/* 不声明受检异常而将其原样抛出 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
	{
		// The cast to the type parameter is erased at runtime, so the original checked exception
		// passes through unwrapped. T is inferred as RuntimeException at the call site.
		throw (T) thrown;
	}

}

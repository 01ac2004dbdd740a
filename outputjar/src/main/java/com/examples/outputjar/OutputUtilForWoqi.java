package com.examples.outputjar;

/**
 * @功能 @:Woqi设备与Mibelor设备同样经由本项目的iMate实现(impl)取数据，处理码与键名相同
 */
public class OutputUtilForWoqi extends OutputUtilForMibelor {
}

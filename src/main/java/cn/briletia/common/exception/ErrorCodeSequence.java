/*
 * Hands out rising int codes, one per call to next, starting at 60000.
 */
package cn.briletia.common.exception;

/**
 * @Description 错误码序列生成器
 */
public class ErrorCodeSequence {
	
	private static int counter = 60000;
	
	public static int next(){
		return counter++;
	}
}

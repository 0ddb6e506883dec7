/*
 * Declares no fields, methods or behavior of any kind.
 */
package cn.briletia.drivers.widget;

class Placeholder {
	
}

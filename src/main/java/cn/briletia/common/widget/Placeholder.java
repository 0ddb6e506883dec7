/*
 * Empty package-private class with no fields, methods or behavior.
 */
package cn.briletia.common.widget;

class Placeholder {
}

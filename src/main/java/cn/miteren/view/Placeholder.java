/*
 * Declares an empty package-private class with no fields or methods.
 */
package cn.miteren.view;

class Placeholder {
}

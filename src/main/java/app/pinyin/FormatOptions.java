/*
 * Memberless interface serving as the type of the formatter's options argument.
 */
package app.pinyin;

interface FormatOptions {
}

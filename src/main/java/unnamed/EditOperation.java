/*
 * Last edit made through the text popup menu; decides whether Undo is enabled.
 */
package unnamed;

enum EditOperation
{
	UNDO, CUT, COPY, PASTE, SELECT_ALL
}

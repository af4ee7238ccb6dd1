/*
 * Mouse listener that shows one shared popup with Undo, Cut, Copy, Paste and Select All on a
 * right-click in a text component. Each such click stores the clicked component in textComponent,
 * which the action classes read. It also recomputes each action's enabled state from the
 * component, its selection and the system clipboard. Cut and Paste save the text in undoString
 * before changing it, and Undo writes it back. One instance can serve several components, but
 * there is a single snapshot and last operation for all of them.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

public final class TextContextMenu extends MouseAdapter
{
    private JPopupMenu popupMenu = new JPopupMenu();

    private Action cutAction;

    private Action copyAction;

    private Action pasteAction;

    private Action undoAction;

    private Action selectAllAction;

    JTextComponent textComponent;

    /**
     * Text saved by Cut or Paste just before the change; empty until one of them runs.
     */
    String undoString = "";

    /**
     * Null until an action runs, which keeps Undo disabled.
     */
    EditOperation lastOperation;

    public
    TextContextMenu()
    {
        undoAction = new UndoAction(this, "Undo");

        popupMenu.add( undoAction );

        popupMenu.addSeparator();

        cutAction = new CutAction(this, "Cut");

        popupMenu.add( cutAction );

        copyAction = new CopyAction(this, "Copy");

        popupMenu.add( copyAction );

        pasteAction = new PasteAction(this, "Paste");

        popupMenu.add( pasteAction );

        popupMenu.addSeparator();

        selectAllAction = new SelectAllAction(this, "Select All");

        popupMenu.add( selectAllAction );
    }

    /**
     * Acts only when the modifiers equal BUTTON3_MASK exactly, so a right-click with Shift or Ctrl
     * held is ignored, and only for clicks on a JTextComponent.
     */
    public final
    void mouseClicked(MouseEvent e)
    {
        // Is this the popup menu trigger?

        if ( e.getModifiers() != InputEvent.BUTTON3_MASK )
            return;

        // Get the text component that originated the click

        if ( !(e.getSource() instanceof JTextComponent) )
            return;

        // Package-visible so each action works on whichever component was right-clicked last.
        textComponent = (JTextComponent) e.getSource();

        textComponent.requestFocus();

        boolean enabled = textComponent.isEnabled();

        boolean editable = textComponent.isEditable();

        boolean hasText = textComponent.getText() != null && !textComponent.getText().equals("");

        boolean hasSelectedText = (textComponent.getSelectedText() != null);

        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

        Transferable contents = clipboard.getContents( null );

        // Only clipboard contents available as plain text enable Paste.
        boolean hasClipboardContents = contents != null && contents.isDataFlavorSupported( DataFlavor.stringFlavor );

        // Undo is offered only after a cut or paste, the two actions that save undoString.
        undoAction.setEnabled( (enabled == true) && (editable == true) && ( lastOperation == EditOperation.CUT || lastOperation == EditOperation.PASTE ) );

        cutAction.setEnabled( (enabled == true) && (editable == true) && (hasSelectedText == true) );

        copyAction.setEnabled( (enabled == true) && (hasSelectedText == true) );

        pasteAction.setEnabled( (enabled == true) && (editable == true) && (hasClipboardContents == true) );

        selectAllAction.setEnabled( (enabled == true) && (hasText == true) );

        int mouseX = e.getX();

        // Beyond x = 500 the menu opens left of the pointer: a click at 600 with a 120-pixel-wide
        // menu shows it at 480; vertically it sits above the pointer.
        if (mouseX > 500)
            mouseX = mouseX - popupMenu.getSize().width;

        popupMenu.show(e.getComponent(), mouseX, e.getY() - popupMenu.getSize().height);
    }
}

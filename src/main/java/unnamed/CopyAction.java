/*
 * Popup-menu action that copies the owner's selected text to the clipboard and records COPY as the
 * last operation.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CopyAction extends AbstractAction
{
	private TextContextMenu owner;
	
	CopyAction(TextContextMenu textContextMenu, String name)
    {
        super(name);
        
        owner = textContextMenu;
    }

    public final
    void actionPerformed(ActionEvent e)
    {
        // Recording COPY disables Undo on the next popup, since Undo is offered only after CUT or
        // PASTE.
        owner.lastOperation = EditOperation.COPY;

        owner.textComponent.copy();
    }
}

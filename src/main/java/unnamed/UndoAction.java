/*
 * Popup-menu action that replaces the owner's whole text with the snapshot saved by the last Cut
 * or Paste and records UNDO, which keeps Undo disabled until another cut or paste.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class UndoAction extends AbstractAction
{
	private TextContextMenu owner;
	
	UndoAction(TextContextMenu textContextMenu, String name)
    {
        super(name);
        
        owner = textContextMenu;
    }

    public final
    void actionPerformed(ActionEvent e)
    {
    	// Clearing first makes replaceSelection insert into an empty document, so the result is
    	// exactly undoString.
    	owner.textComponent.setText("");
    	
    	owner.textComponent.replaceSelection(owner.undoString);

        owner.lastOperation = EditOperation.UNDO;
    }
}

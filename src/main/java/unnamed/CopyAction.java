package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CopyAction extends AbstractAction
{
	private TextContextMenu owner;
	
	CopyAction(TextContextMenu TextContextMenu, String name)
    {
        super(name);
        
        owner = TextContextMenu;
    }

    public final
    void actionPerformed(ActionEvent e)
    {
        // Leaves undoString alone but disables undo.
        owner.lastOperation = EditOperation.COPY;

        owner.textComponent.copy();
    }
}

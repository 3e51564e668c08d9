/*
 * Frame that shows a single component filling its content pane, uses the main window's icons and
 * disposes itself on close. An HTMLBasedPanel is switched to FRAME mode.
 */
package de.pelmetra.gui.display;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.HTMLBasedPanel;
import de.pelmetra.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class UndockedFrame extends JFrame
{
    public UndockedFrame(JComponent component, Dimension size)
    {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLayout(new BorderLayout());
        setIconImages(PelmeTra.getFrame().getIconImages());
        getContentPane().add(component, BorderLayout.CENTER);
        if (component instanceof HTMLBasedPanel htmlPanel) {
            htmlPanel.setMode(HTMLBasedPanel.Mode.FRAME);
        }
        Dimension max = Utilities.getMaxDialogSize();
        // dim is the caller's own Dimension object, so the clamping also changes it. For example,
        // 2000x800 with a maximum of 1600x1000 becomes 1600x800.
        Dimension dim = size;
        dim.width = Math.min(dim.width, max.width);
        dim.height = Math.min(dim.height, max.height);
        setSize(dim);
    }

    public JComponent getComponent()
    {
        // The first content-pane child is the component passed to the constructor.
        return (JComponent) getContentPane().getComponent(0);
    }

}

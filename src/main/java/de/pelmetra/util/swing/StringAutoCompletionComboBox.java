/*
 * String form of AutoCompletionComboBox in which typed text is used directly as the item.
 */
package de.pelmetra.util.swing;

import javax.swing.ComboBoxModel;

public class StringAutoCompletionComboBox extends AutoCompletionComboBox<String>
{
    public StringAutoCompletionComboBox()
    {
    }

    public StringAutoCompletionComboBox(ComboBoxModel<String> model)
    {
        super(model);
    }

    public StringAutoCompletionComboBox(String[] items)
    {
        super(items);
    }

    /**
     * Identity conversion: the entered text is itself the item.
     */
    @Override
    public String stringToItem(String str)
    {
        return str;
    }
}

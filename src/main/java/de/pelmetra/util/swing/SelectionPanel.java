/*
 * Shows one toggle button per option in a VariableGridLayout panel: check boxes when
 * multi-selection is allowed, otherwise radio buttons sharing one ButtonGroup. Each button keeps
 * its option as a client property, and getOption reads it back, so selection queries and lookups
 * scan the panel's JToggleButton children and map them to option values. Item events from the
 * buttons are re-sent to this panel's own listeners with the panel as source and the option as
 * item. The ButtonConfigurator decides each button's text, icon or action, and setOptions must run
 * before options exist to select.
 */
package de.pelmetra.util.swing;

import de.pelmetra.util.Utilities;

import java.awt.ItemSelectable;
import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

public class SelectionPanel<T> extends JPanel implements ItemSelectable
{
    /**
     * Client property key under which each button stores its option; the extra button added by
     * setOptions with a null-option label stores null here.
     */
    private static final String REGISTERED = "registered";

    /**
     * Replaced by a fresh group on every single-selection setOptions call, so buttons from an
     * earlier option set are not grouped with the new ones; untouched in multi-selection mode.
     */
    private ButtonGroup buttonGroup;
    private boolean multiSelectionAllowed;
    /**
     * Copy-on-write so a listener that adds or removes listeners while fireSelectionChanged
     * iterates does not disturb that loop.
     */
    private final List<ItemListener> itemListenerList = new CopyOnWriteArrayList<>();

    private final ButtonConfigurator<? super T> buttonConfigurator;

    /**
     * One listener instance is attached to every button created by createToggleButton and forwards
     * its state change to this panel's listeners.
     */
    private final ItemListener buttonListener = new ItemListener()
    {
        @Override
        public void itemStateChanged(ItemEvent e)
        {
            fireSelectionChanged((JToggleButton) e.getSource(), e.getStateChange());
        }
    };

    public SelectionPanel()
    {
        this(null);
    }

    /**
     * A null configurator falls back to DefaultButtonConfigurator, so the field is never null.
     */
    public SelectionPanel(ButtonConfigurator<? super T> buttonConfigurator)
    {
        VariableGridLayout layout = new VariableGridLayout();
        setLayout(layout);
        if (buttonConfigurator != null)
        {
            this.buttonConfigurator = buttonConfigurator;
        }
        else
        {
            this.buttonConfigurator = new DefaultButtonConfigurator<>();
        }
    }

    public SelectionPanel(Collection<? extends T> options,
                          boolean multiSelectionAllowed,
                          ButtonConfigurator<? super T> buttonConfigurator)
    {
        this(buttonConfigurator);
        setOptions(options, multiSelectionAllowed);
    }

    public SelectionPanel(Collection<? extends T> options, boolean multiSelectionAllowed)
    {
        this(options, multiSelectionAllowed, null);
    }

    public SelectionPanel(T[] options,
                          boolean multiSelectionAllowed,
                          ButtonConfigurator<? super T> buttonConfigurator)
    {
        this(Arrays.asList(options), multiSelectionAllowed, buttonConfigurator);
    }

    public SelectionPanel(T[] options, boolean multiSelectionAllowed)
    {
        this(options, multiSelectionAllowed, null);
    }

    /**
     * The flag is stored first because createToggleButton reads it to choose between check box and
     * radio button; all existing components are removed and null entries in options are skipped.
     */
    public void setOptions(Collection<? extends T> options, boolean multiSelectionAllowed)
    {
        this.multiSelectionAllowed = multiSelectionAllowed;
        if (!multiSelectionAllowed)
        {
            buttonGroup = new ButtonGroup();
        }
        removeAll();
        for (T option : options)
        {
            if (option == null)
                continue;

            add(createToggleButton(option));
        }
        revalidate();
    }

    /**
     * Builds a single-selection panel and appends a radio button registered with null and labelled
     * nullOption; being in the same group, selecting it clears the others, after which
     * getSelectedObject returns null and getSelectedObjectsAsList returns an empty list.
     */
    public void setOptions(Collection<? extends T> options, String nullOption)
    {
        setOptions(options, false);

        JToggleButton nullOptionButton = createToggleButton(null);
        nullOptionButton.setText(nullOption);
        add(nullOptionButton);
        revalidate();
    }

    public void setIcon(T option, Icon icon)
    {
        JToggleButton button = getToggleButton(option);
        if (button != null)
        {
            button.setIcon(icon);
        }
    }

    /**
     * In single-selection mode buttonGroup must already exist, which setOptions guarantees; the
     * configurator is skipped for a null option because the default one would call toString on it.
     */
    private JToggleButton createToggleButton(T option)
    {
        JToggleButton button;
        if (multiSelectionAllowed)
        {
            button = new JCheckBox();
        }
        else
        {
            button = new JRadioButton();
            buttonGroup.add(button);
        }
        if (option != null)
        {
            buttonConfigurator.configure(button, option);
        }
        button.putClientProperty(REGISTERED, option);
        button.addItemListener(buttonListener);
        return button;
    }

    /**
     * Unchecked cast of the value that createToggleButton stored under REGISTERED.
     */
    private T getOption(JToggleButton button)
    {
        return (T) button.getClientProperty(REGISTERED);
    }

    /**
     * Only JToggleButton children are visited, so any other component added to the panel is
     * ignored by the selection methods.
     */
    private Iterable<JToggleButton> toggleButtons()
    {
        return Utilities.typeFiltered(getComponents(), JToggleButton.class);
    }

    /**
     * Selected buttons are collected in component order; the null-option button is left out even
     * when selected.
     */
    public List<T> getSelectedObjectsAsList()
    {
        List<T> selection = new ArrayList<>();
        for (JToggleButton button : toggleButtons())
        {
            if (button.isSelected())
            {
                T option = getOption(button);
                if (option != null)
                {
                    selection.add(getOption(button));
                }
            }
        }
        return selection;
    }

    @Override
    public Object[] getSelectedObjects()
    {
        List<T> selection = getSelectedObjectsAsList();
        return selection.toArray(new Object[selection.size()]);
    }

    /**
     * Returns the option of the first selected button in component order, or null when nothing is
     * selected or the null-option button is the selected one.
     */
    public T getSelectedObject()
    {
        for (JToggleButton button : toggleButtons())
        {
            if (button.isSelected())
            {
                return getOption(button);
            }
        }
        return null;
    }

    /**
     * Matches by Objects.equals through getToggleButton, so a null obj addresses the null-option
     * button; an unknown obj does nothing.
     */
    public void setSelected(Object obj, boolean value)
    {
        JToggleButton button = getToggleButton(obj);
        if (button != null)
        {
            button.setSelected(value);
        }
    }

    /**
     * With radio buttons the shared ButtonGroup lets at most one button stay selected.
     */
    public void setSelectedAll(boolean value)
    {
        for (JToggleButton button : toggleButtons())
        {
            button.setSelected(value);
        }
    }

    /**
     * Linear scan returning the first button whose stored option equals obj, or null when none
     * does.
     */
    public JToggleButton getToggleButton(Object obj)
    {
        for (JToggleButton button : toggleButtons())
        {
            if (Objects.equals(getOption(button), obj))
            {
                return button;
            }
        }
        return null;
    }

    /**
     * The event carries the option rather than the button as its item, so listeners work with
     * option values and never see the Swing buttons.
     */
    private void fireSelectionChanged(JToggleButton button, int stateChange)
    {
        ItemEvent e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, button.getClientProperty(REGISTERED), stateChange);
        for (ItemListener listener : itemListenerList)
        {
            listener.itemStateChanged(e);
        }
    }

    @Override
    public void addItemListener(ItemListener itemListener)
    {
        itemListenerList.add(itemListener);
    }

    @Override
    public void removeItemListener(ItemListener itemListener)
    {
        itemListenerList.remove(itemListener);
    }

    /**
     * Installs a VariableGridLayout if another layout was set, then applies the width limit and
     * sets the column limit to 0.
     */
    public void setMaximumWidth(int maxWidth)
    {
        LayoutManager lm = getLayout();
        if (!(lm instanceof VariableGridLayout))
        {
            lm = new VariableGridLayout();
            setLayout(lm);
        }
        ((VariableGridLayout) lm).setMaxWidth(maxWidth);
        ((VariableGridLayout) lm).setMaxCols(0);
        revalidate();
    }

    /**
     * Same layout replacement as setMaximumWidth, but the width limit is left as it was.
     */
    public void setMaximumColumns(int maxCols)
    {
        LayoutManager lm = getLayout();
        if (!(lm instanceof VariableGridLayout))
        {
            lm = new VariableGridLayout();
            setLayout(lm);
        }
        ((VariableGridLayout) lm).setMaxCols(maxCols);
        revalidate();
    }

    /**
     * Called once per non-null option right after its button is created, before the button is
     * registered and listened to.
     */
    public interface ButtonConfigurator<T>
    {
        public void configure(JToggleButton button, T option);
    }

    /**
     * Checks Action first, then Icon, and otherwise uses the option's toString as the button text.
     */
    private static class DefaultButtonConfigurator<T> implements ButtonConfigurator<T>
    {
        @Override
        public void configure(JToggleButton button, Object option)
        {
            if (option instanceof Action)
            {
                button.setAction((Action) option);
            }
            else if (option instanceof Icon)
            {
                button.setIcon((Icon) option);
            }
            else
            {
                button.setText(option.toString());
            }
        }
    }
}

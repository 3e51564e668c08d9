/*
 * Swing editor that lets the user pick a team scoring method from a combo box of factories and
 * edit its parameters through the chosen factory's own configurator. addTo builds the combo box in
 * a GridBagLayout panel and loads the initial method. Picking another factory swaps the
 * configurator and seeds it from the stored default for that factory. Changes from the embedded
 * configurator are passed on through fireChange. getValue asks the current configurator to build
 * the method, so addTo must have run before getValue is called.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.method.ParamConfigurator;
import de.pelmetra.util.Properties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TeamScoreMethodeSelector extends ParamConfigurator<TeamScoreMethode>
{
	/**
	 * Combo box entries, fixed at construction; may hold one extra factory beyond the given
	 * collection.
	 */
	private final TeamScoreMethodeFactory<?>[] teamScoreMethodeFactories;
	private final TeamScoreMethode initialValue;

	private JPanel panel;
	private JComboBox<TeamScoreMethodeFactory<?>> teamScoreComboBox;
	/**
	 * Configurator of the factory currently shown; replaced on every factory switch and used by
	 * getValue.
	 */
	private TeamScoreMethodeFactory<? extends TeamScoreMethode>.Configurator teamConfigurator;

	private final ChangeListener changeListener = new ChangeListener()
	{
		@Override
		public void stateChanged(ChangeEvent e)
		{
			fireChange();
		}
	};

	private final ItemListener itemListener = new ItemListener()
	{
		@Override
		public void itemStateChanged(ItemEvent e)
		{
			// A switch fires a deselect for the old item and a select for the new one; ignoring
			// the deselect rebuilds the configurator only once.
			if (e.getStateChange() == ItemEvent.DESELECTED)
			{
				return;
			}

			teamScoreChanged();
		}
	};

	/**
	 * With aktWert true, an initial method whose factory is not among the given ones gets its
	 * factory appended, so it can still be shown and selected. Without an initial value, the first
	 * factory builds one from null parameters, which throws on an empty collection. contains
	 * relies on the factories' equals, since the shown getFactory implementations return a new
	 * instance on each call.
	 */
	public TeamScoreMethodeSelector(Collection<? extends TeamScoreMethodeFactory<?>> factories, TeamScoreMethode initialValue,
			boolean aktWert)
	{
		TeamScoreMethodeFactory<?> extraFactory = null;
		if (initialValue != null)
		{
			this.initialValue = initialValue;
			if (aktWert && !factories.contains(initialValue.getFactory()))
			{
				extraFactory = initialValue.getFactory();
			}
		}
		else
		{
			this.initialValue = factories.iterator().next().create(null, null);
		}

		int len = factories.size() + (extraFactory != null ? 1 : 0);
		this.teamScoreMethodeFactories = new TeamScoreMethodeFactory<?>[len];
		// toArray fills the first factories.size() slots and, with room to spare, writes null
		// right after them, so the extra factory must be stored afterwards. Example: three
		// factories plus an extra give length 4; toArray fills 0 to 2 and index 3 then receives
		// the extra.
		factories.toArray(teamScoreMethodeFactories);
		if (extraFactory != null)
		{
			teamScoreMethodeFactories[len - 1] = extraFactory;
		}
	}

	protected final TeamScoreMethodeFactory<?> getTeamScoreMethodeFactory()
	{
		return (TeamScoreMethodeFactory<?>) teamScoreComboBox.getSelectedItem();
	}

	@Override
	public TeamScoreMethode getValue()
	{
		return teamConfigurator.createScoreMethode();
	}

	@Override
	protected void _setValue(TeamScoreMethode teamScoreMethode)
	{
		if (teamScoreMethode != null)
		{
			// The item listener is detached while selecting, so the programmatic selection does
			// not rebuild from the stored defaults; the configurator is then built from the given
			// method's own properties. This is the only place in this class where the item
			// listener is attached.
			teamScoreComboBox.removeItemListener(itemListener);
			teamScoreComboBox.setSelectedItem(teamScoreMethode.getFactory());
			teamScoreComboBox.addItemListener(itemListener);
			teamScoreChanged(teamScoreMethode);
		}
	}

	@Override
	public void addTo(JPanel panel)
	{
		assert (panel.getLayout() instanceof GridBagLayout);
		this.panel = panel;

		// Optional constraints template placed on the panel under this class's key; it is cloned
		// so setting anchor and fill does not change the shared template.
		Object constraints = panel.getClientProperty(TeamScoreMethodeSelector.class);
		GridBagConstraints c = (constraints instanceof GridBagConstraints ? (GridBagConstraints) ((GridBagConstraints) constraints)
				.clone() : new GridBagConstraints());

		teamScoreComboBox = new JComboBox<>();
		teamScoreComboBox.setModel(new DefaultComboBoxModel<>(teamScoreMethodeFactories));
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(teamScoreComboBox, c);
		// Stores the constraints used for the combo box on the panel under the factory class key.
		panel.putClientProperty(TeamScoreMethodeFactory.class, c);

		setValue(initialValue);
	}

	@Override
	public void removeFrom(JPanel panel)
	{
		// Removes the configurator's components before the combo box, then lays out and repaints
		// the panel.
		removeConfigurator();
		panel.remove(teamScoreComboBox);
		panel.revalidate();
		panel.repaint();
	}

	private void teamScoreChanged()
	{
		teamScoreChanged(getTeamScoreMethodeFactory());
	}

	private void teamScoreChanged(final TeamScoreMethodeFactory<?> factory)
	{
		// Seeds the new configurator from the stored default for this factory; if there is none,
		// parameters and pair scoring method are passed as null.
		final TeamScoreMethode tsm = getDefaultMethode(factory);
		final Properties param;
		final PaarScoreMethode paarScoreMethode;
		if (tsm != null)
		{
			param = tsm.getProperties();
			paarScoreMethode = tsm.getPaarScoreMethode();
		}
		else
		{
			param = null;
			paarScoreMethode = null;
		}

		teamScoreChanged(factory, param, paarScoreMethode);
	}

	private void teamScoreChanged(final TeamScoreMethode teamScoreMethode)
	{
		teamScoreChanged(teamScoreMethode.getFactory(), teamScoreMethode.getProperties(), teamScoreMethode.getPaarScoreMethode());
	}

	private void teamScoreChanged(final TeamScoreMethodeFactory<?> factory, final Properties param,
			final PaarScoreMethode paarScoreMethode)
	{
		// The old configurator goes first so its components and listener do not stay behind. The
		// change listener is attached only after the values are set, so those setup calls are not
		// forwarded through it; a single fireChange reports the switch.
		removeConfigurator();
		TeamScoreMethodeFactory<?>.Configurator teamConfigurator = factory.getConfigurator();
		teamConfigurator.addTo(panel);
		teamConfigurator.setValue(param);
		teamConfigurator.setPaarScoreMethode(paarScoreMethode);
		teamConfigurator.addChangeListener(changeListener);
		this.teamConfigurator = teamConfigurator;
		fireChange();
	}

	private void removeConfigurator()
	{
		if (teamConfigurator != null)
		{
			teamConfigurator.removeChangeListener(changeListener);
			teamConfigurator.removeFrom(panel);
		}
	}

	/**
	 * Source of defaults for a newly selected factory; subclasses can override it.
	 */
	protected TeamScoreMethode getDefaultMethode(TeamScoreMethodeFactory<?> factory)
	{
		return MovementPreferences.getTeamScoreMethodeFuerFactory(factory);
	}
}

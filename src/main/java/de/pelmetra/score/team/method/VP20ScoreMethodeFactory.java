/*
 * Factory for VP20 methods that stores the discrete flag in Properties under the key discrete and
 * offers a checkbox configurator for it. create and getProperties convert between method and
 * properties, with the flag false whenever it is absent or the properties are null.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.i18n.Scoring;
import de.pelmetra.score.method.ButlerScoreMethodeFactory;
import de.pelmetra.score.method.ImpsScoreMethodeFactory;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.method.PaarScoreMethodeFactory;
import de.pelmetra.util.Properties;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;

public class VP20ScoreMethodeFactory extends TeamScoreMethodeFactory<VP20ScoreMethode>
{
	private static final String DISCRETE = "discrete";
	private static final boolean DISCRETE_DEFAULT = false;

	@Override
	public VP20ScoreMethode create(Properties param, PaarScoreMethode paarScoreMethode)
	{
		return new VP20ScoreMethode(paarScoreMethode, getDiscrete(param));
	}

	private boolean getDiscrete(Properties param)
	{
		// Null properties or a missing key give false.
		return param != null ? param.getBoolean(DISCRETE, DISCRETE_DEFAULT) : DISCRETE_DEFAULT;
	}

	@Override
	public Properties getProperties(VP20ScoreMethode methode)
	{
		// Round trip: create(getProperties(m), ...) yields the same discrete flag as m.
		return createProperties(methode.isDiscrete());
	}

	private Properties createProperties(boolean discrete)
	{
		Properties properties = new Properties();
		properties.putBoolean(DISCRETE, discrete);
		return properties;
	}

	@Override
	public String toString()
	{
		return Scoring.VP20();
	}

	/**
	 * Fixed identifier, unlike the localized toString shown in the combo box.
	 */
	@Override
	public String name()
	{
		return "VP20";
	}

	@Override
	public List<? extends PaarScoreMethodeFactory<?>> getPaarScoreMethodeFactories()
	{
		// IMPs and Butler, as a new list on each call.
		return Arrays.asList(new ImpsScoreMethodeFactory(), new ButlerScoreMethodeFactory());
	}

	@Override
	public Configurator getConfigurator()
	{
		return new Configurator()
		{
			private final JCheckBox discrete = new JCheckBox(Scoring.DISCRETE());
			{
				// Fires a change on every toggle, both select and deselect.
				discrete.addItemListener(new ItemListener()
				{
					@Override
					public void itemStateChanged(ItemEvent e)
					{
						fireChange();
					}
				});
			}

			@Override
			protected Component createParamConfigurator()
			{
				return discrete;
			}

			@Override
			protected void __setValue(Properties param)
			{
				// setSelected fires an item event when the state changes, so loading a different
				// flag also fires a change.
				discrete.setSelected(getDiscrete(param));
			}

			@Override
			public Properties getValue()
			{
				// Builds fresh properties from the checkbox on each call.
				return createProperties(discrete.isSelected());
			}
		};
	}
}

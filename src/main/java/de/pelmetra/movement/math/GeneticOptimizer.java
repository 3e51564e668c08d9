package de.pelmetra.movement.math;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GeneticOptimizer stellt einen generischen genetischen Algorithmus dar.
 * @param <T> der Typ des genetischen Elements
 * @param <Q> der Typ der {@link Comparable builtin-Comparable}-Implementation der die Güte angibt
 */
public abstract class GeneticOptimizer<T, Q extends Comparable<? super Q>>
    implements Comparable<GeneticOptimizer<T, Q>>
{
	/**
	 * people keeps insertion order, so the front holds the individuals added earliest.
	 */
	private final List<ValuedIndividual>	people	= new ArrayList<ValuedIndividual>();

	private ValuedIndividual bestIndividual;
	/**
	 * This is the total fitness of all entries in people and must be adjusted on every add and
	 * remove.
	 */
	private double sum;
	private int    population;
	private int    generation;
	/**
	 * A value of 0 means there is no cache and qualityCache is null.
	 */
	private int cacheSize;
	private Map<T, Q> qualityCache;

	/**
	 * {@link GeneticOptimizer} erzeugen
	 * @param population Population
	 */
	public GeneticOptimizer(int population)
	{
		this.population= population;
	}

	/**
	 * Legt fest, wie viele Qualitäten gleichzeitig zwischengespeichert werden, um wiederholte Aufrufe der
	 * Quality-Berechnung zu vermeiden. Die Standardeinstellung ist 0, d.h. es wird kein Caching durchgeführt.
	 * @param cacheSize die Cachegröße
	 * @see #calcQuality(Object)
	 * @see #clone(Object)
	 */
	public void setCacheSize(int cacheSize)
	{
		if (cacheSize > 0)
		{
			if (qualityCache == null)
			{
				// Access order (true) makes the eldest entry the least recently used one. After
				// each put, at most one entry is dropped once the size exceeds cacheSize.
				qualityCache= new LinkedHashMap<T, Q>(2 * population, 0.75f, true)
				{
					@Override
					protected boolean removeEldestEntry(Map.Entry<T, Q> eldest)
					{
						// The current field is read on every put, so a later change of cacheSize
						// takes effect.
						if (size() > GeneticOptimizer.this.cacheSize)
							return true;
						else
							return false;
					}
				};
			}
			else
			{
				// removeEldestEntry drops only one entry per put, so shrinking removes the
				// difference up front. Example: 100 to 60 drops the 40 least recently used
				// entries.
				int reduce= this.cacheSize - cacheSize;
				if (reduce > 0)
					for (Iterator<T> iter= qualityCache.keySet().iterator(); iter.hasNext() && reduce-- > 0;)
					{
						iter.next();
						iter.remove();
					}
			}
			this.cacheSize= cacheSize;
		}
		else
		{
			// A size of zero or less switches caching off and discards all cached qualities.
			this.cacheSize= 0;
			qualityCache= null;
		}
	}

	/**
	 * Fügt die Elemente der Liste dem {@link GeneticOptimizer} hinzu. Das Eingabe-{@link Collection} wird nicht
	 * gespeichert.
	 * @param people die Liste
	 */
	public void addAll(List<? extends T> people)
	{
		for (T individual : people)
			add(individual);
		// The population grows to at least the number of individuals held.
		population= Math.max(population, this.people.size());
	}

	/**
	 * Legt die Population fest. Wird sie vergrößert und enthält der {@link GeneticOptimizer} bereits Individuen, so
	 * werden entsprechend viele zufällig erzeugte Individuen hinzugefügt.
	 * @param population die neue Population
	 */
	public void setPopulation(int population)
	{
		int diff= population - this.population;
		this.population= population;
		// The population is topped up only when individuals already exist; an empty optimizer is
		// filled by populate() in the next generation. Shrinking removes no one here.
		if (diff > 0 && !people.isEmpty())
			for (int i= 0; i < diff; i++)
				add(createIndividual());
	}

	/**
	 * @return die Population
	 * @see #setPopulation(int)
	 */
	public int getPopulation()
	{
		return population;
	}

	/**
	 * Erzeugt zufällige Individuen, bis die Population erreicht ist.
	 * @see #population
	 */
	protected void populate()
	{
		for (int i= people.size(); i < population; i++)
			add(createIndividual());
	}

	/**
	 * @return die Generationsanzahl
	 */
	public int getGeneration()
	{
		return generation;
	}

	/**
	 * Erzeugt eine neue Generation
	 */
	public void newGeneration()
	{
		// Order: fill if empty, random selection, cut to nine tenths, then refill to the
		// population with children.
		generation++ ;
		if (people.isEmpty())
			populate();
		elimination();
		forceRefresh();
		reproduction();
	}

	/**
	 * Führt die eigene Selektion für die Elemente durch. Individuen die die Selektion nicht überleben werden von der
	 * Liste der Individuen entfernt.
	 */
	protected void elimination()
	{
		for (Iterator<ValuedIndividual> iter= people.iterator(); iter.hasNext();)
		{
			ValuedIndividual vi= iter.next();
			double p= survivalChance(vi.fitness, vi.age);
			if (Math.random() < p)
			{
				vi.age++ ;
			}
			else
			{
				iter.remove();
				sum-= vi.fitness;
			}
		}
	}

	/**
	 * Entfernt die ältesten Individuen, so dass höchstens neun Zehntel der Population übrig bleiben.
	 */
	protected void forceRefresh()
	{
		int limit= 9 * population / 10;
		// Example with a population of 50: the limit is 45, so with 48 people indices 2, 1 and 0
		// are removed. Counting down keeps the remaining indices valid.
		for (int i= people.size() - limit; --i >= 0;)
			sum-= people.remove(i).fitness;
	}

	/**
	 * Erzeugt aus den vorhandenen Elementen neue Elemente.
	 */
	protected void reproduction()
	{
		// If every individual died, the best one is put back with age 0 so that getParent() has a
		// candidate.
		if (people.isEmpty() && bestIndividual != null)
		{
			people.add(bestIndividual);
			sum+= bestIndividual.fitness;
			bestIndividual.age= 0;
		}
		// The children are added only after all have been made, so parents come from the survivors
		// alone.
		List<T> children= new ArrayList<T>();
		for (int i= people.size(); i < population; i++)
		{
			T father= getParent();
			T mother= getParent();
			T child= createChild(father, mother);
			child= mutate(child);
			children.add(child);
		}
		for (T child : children)
			add(child);
	}

	/**
	 * Diese Methode wählt einen potenziellen Vater oder Mutter aus dem selben {@link GeneticOptimizer}. Default
	 * Implementation wählt zufällig eines der sich aktuell in der Liste befindlichen Elemente aus, welches dann mit der
	 * von {@link #reproductionChance(double, int) reproductionChance} angegebenen Chance zurück gegeben wird.
	 * @return ein Vater oder Mutter
	 */
	protected T getParent()
	{
		while (true)
		{
			// A candidate is picked uniformly and accepted with reproductionChance; otherwise the
			// pick is repeated.
			int index= (int) (Math.random() * people.size());
			ValuedIndividual cand= people.get(index);
			double p= reproductionChance(cand.fitness, cand.age);
			if (Math.random() < p)
				return cand.individual;
		}
	}

	/**
	 * @param fitness die Fitness des Elementes
	 * @param age das Alter des Elementes, also die Anzahl der Reproduktionen, die das Element bisher überlebt hat
	 * @return die Chance, das dieses Element zur Erzeugung einer Nachkommens-Generation herangezogen wird. Standard-Implementation
	 * liefert hier fitness / bestFitness zurück.
	 */
	protected double reproductionChance(double fitness, @SuppressWarnings("unused")
	int age)
	{
		// Example: fitness 3 with a best fitness of 6 gives 0.5.
		if (fitness >= bestFitness())
			return 1;
		return fitness / bestFitness();
	}

	/**
	 * @param fitness die Fitness des Elementes
	 * @param age das Alter des Elementes, also die Anzahl der Reproduktionen, die das Element bisher überlebt hat
	 * @return Chance des Überlebens.
	 */
	protected double survivalChance(double fitness, int age)
	{
		double p;
		if (fitness >= bestFitness())
			p= 1;
		else
		{
			double avg= averageFitness();
			double low;
			if (age < 3)
				low= Math.max(0, 2 * avg - bestFitness()) * (age + 1) / 3d;
			else
				low= avg + (double) (age - 3) / (age - 2) * (bestFitness() - avg);

			p= Math.pow(Math.max(0, (fitness - low) / (bestFitness() - low)), 2);
		}
		// From age 2 on the chance is capped at 1/age, e.g. at most 0.25 at age 4.
		if (age > 1)
			p= Math.min(p, 1d / age);

		return p;
	}

	/**
	 * @return Durchschnittswert der Fitness der verschiedenen Individuen
	 */
	public final double averageFitness()
	{
		// With no individuals this is 0/0 in double arithmetic, which is NaN.
		return sum / people.size();
	}

	/**
	 * @return die fitness des besten Individuums
	 */
	public final double bestFitness()
	{
		// Double.MIN_VALUE is the smallest positive double, so without a best individual this is
		// just above zero, not negative.
		return bestIndividual != null ? bestIndividual.fitness : Double.MIN_VALUE;
	}

	/**
	 * @return die Qualität des besten Individuums
	 */
	public final Q bestQuality()
	{
		return bestIndividual != null ? bestIndividual.quality : null;
	}

	/**
	 * @return das beste Individuum des GeneticOptimizers
	 */
	public final T bestIndividual()
	{
		return bestIndividual != null ? bestIndividual.individual : null;
	}

	/**
	 * @param individual das hinzuzufügende Individuum
	 * @return true wenn das Element zum {@link #bestIndividual()} geworden ist.
	 */
	public boolean add(T individual)
	{
		ValuedIndividual valued= new ValuedIndividual(individual);
		people.add(valued);
		sum+= valued.fitness;
		// The new individual becomes best only if its quality is strictly higher; on a tie the
		// earlier best is kept. The first individual added always becomes best.
		if ((bestIndividual != null) && (bestIndividual.quality.compareTo(valued.quality) >= 0))
			return false;
		bestIndividual= valued;
		return true;
	}

	/**
	 * @param individual das Individuum dessen Quality bestimmt werden soll
	 * @return die Quality des Individuums
	 */
	protected Q getQuality(T individual)
	{
		if (qualityCache == null)
			return calcQuality(individual);

		// The lookup relies on equals and hashCode of T. The key is stored as a clone so that
		// later changes to the individual cannot alter the cached key.
		Q quality= qualityCache.get(individual);
		if (quality == null)
		{
			quality= calcQuality(individual);
			qualityCache.put(clone(individual), quality);
		}
		return quality;
	}

	/**
	 * Es wird eine zufällige Datenstruktur zur Anlage eines Individuums erzeugt. Zufällig bedeutet hier: die erzeugten
	 * Individuen sollten nach Möglichkeiten die komplette Bandbreite aller Programm-Einstellungen hergeben, was aber
	 * nur dann sinnvoll ist, falls auch solche Individuen sinnvolle Ergebnisse erzeugen.
	 * @return die neue, zufällige Datenstruktur
	 */
	protected abstract T createIndividual();

	/**
	 * Es wird die Datenstruktur von zwei Individuen zusammen geführt um hieraus eine neue zu erzeugen. Die
	 * Datenstrukturen father und mother sollten nicht verändert werden.
	 * @param father der Vater-Anteil für die Zusammenführung
	 * @param mother der Mutter-Anteil für die Zusammenführung
	 * @return die neue Datenstruktur
	 */
	protected abstract T createChild(T father, T mother);

	/**
	 * Zufällige Veränderung der Datenstruktur.
	 * @param child die Datenstruktur
	 * @return die veränderte Datenstruktur
	 */
	protected abstract T mutate(T child);

	/**
	 * Diese Methode erzeugt ein tiefes Abbild des übergebenen Elementes
	 * @param toClone das zu kopierende Element
	 * @return das Abbild
	 * @see #setCacheSize(int)
	 */
	protected abstract T clone(T toClone);

	/**
	 * @param individual das Individuum
	 * @return den Qualitätswert, der das Ergebnis repräsentiert.
	 * @see #setCacheSize(int)
	 */
	protected abstract Q calcQuality(T individual);

	/**
	 * @param quality Qualitätswert des Elementes
	 * @return die Fitness des Elementes
	 */
	protected abstract double calcFitness(Q quality);

	@Override
	public int compareTo(GeneticOptimizer<T, Q> optimizer)
	{
		Q q1= bestQuality();
		Q q2= optimizer.bestQuality();
		// The optimizer with the higher best quality sorts first, and one with no best individual
		// sorts last.
		return q1 == null ? (q2 == null ? 0 : 1) : (q2 == null ? -1 : q2.compareTo(q1));
	}

	/**
	 * age counts the eliminations survived; quality and fitness are computed once, on
	 * construction.
	 */
	private class ValuedIndividual
	{
		T	individual;
		Q	quality;
		double	fitness;
		int age;

		ValuedIndividual(T individual)
		{
			this.individual= individual;
			// calcQuality is called directly here, so the quality cache is not used for
			// individuals added through add().
			this.quality= calcQuality(individual);
			this.fitness= calcFitness(quality);
		}
	}
}

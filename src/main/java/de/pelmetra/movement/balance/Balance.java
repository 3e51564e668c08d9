package de.pelmetra.movement.balance;

import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.util.FixedDecimal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Bewertung der Ausgeglichenheit eines Movements.
 */
public abstract class Balance implements Comparable<Balance>
{
	/** Abweichungen vom Erwartungswert (einfache Matrix). */
	protected double[][] matrix;
	/** Abweichungen vom Erwartungswert (normalisierte Matrix). */
	protected double[][] normedMatrix;
	/** Soll/Ist-Abweichungen (normalisierte Matrix). */
	protected double[][] deviationMatrix;
	
	/** Aufeinandertreffen (in Runden) */
	protected int competition;
	
	/** Ausgeglichenheit M */
	protected double qc;
	/** Ausgeglichenheit M (Minimum über alle Paare) */
	protected double qm;
	/** Ausgeglichenheit W */
	protected double q4;
	/** Ausgeglichenheit W (Minimum über alle Paare) */
	protected double qm4;
	/** Maximale Abweichung */
	protected double qmax;
	/** MITTLERE Ausgeglichenheit / Qualität */
	protected double qx;
	
	/** Linearer Fehler der Soll/Ist-Häufigkeiten (= Standardabweichung) */
	protected double deviation = -1;
	/** Quartischer Fehler der Soll/Ist-Häufigkeiten */
	protected double deviation2 = -1;
	
	protected List<Integer> paarnummern;
	protected int achse;
	// Top einer Halbrunde; wird bei <= 0 aus der größten Boardbelegung ermittelt
	protected double halfTop;

	/**
	 * Liefert die Paarnummern, in deren Reihenfolge die Matrizen vorliegen.
	 * 
	 * @return paarnummern
	 * Nicht-modifizierbar
	 */
	public final List<Integer> getPaarnummern()
	{
		// Read-only view of the list.
		return Collections.unmodifiableList(this.paarnummern);
	}

	/**
	 * Liefert die Matrix.
	 * 
	 * @return matrix
	 * Nicht zu verändern !!!
	 */
	public final double[][] getMatrix()
	{
		if (this.matrix == null)
			this.matrix();
		return this.matrix;
	}

	/**
	 * Liefert die volle Matrix (gespiegelt und diagonal 0).
	 * 
	 * @return matrix
	 * Nicht zu verändern !!!
	 */
	public final double[][] getFullMatrix()
	{
		if (this.matrix == null)
			this.matrix();
		
		// Writing both [i][j] and [j][i] rebuilds the symmetric matrix from the triangle, leaving
		// the diagonal 0. Each call returns a new array.
		double[][] fullMatrix = new double[this.matrix.length][this.matrix.length];
		for (int i=0; i<this.matrix.length; i++)
			for (int j=0; j<this.matrix[i].length; j++)
				fullMatrix[i][j] = fullMatrix[j][i] = this.matrix[i][j];

		return fullMatrix;
	}

	/**
	 * Liefert die normalisierte Matrix.
	 * 
	 * @return matrix
	 * Nicht zu verändern !!!
	 */
	public final double[][] getNormedMatrix()
	{
		if (this.normedMatrix == null)
		{
			// normedMatrix() reads matrix without a null check, so the matrix must be built first.
			this.getMatrix();
			this.normedMatrix();
		}
		
		return this.normedMatrix;
	}

	/**
	 * Liefert die Abweichungen (soll/ist) der Ausgeglichenheitsmatrix.
	 * 
	 * @return matrix
	 * Nicht zu verändern !!!
	 */
	public final double[][] getDeviationMatrix()
	{
		if (this.deviationMatrix == null)
		{
			// normedDeviationMatrix() reads normedMatrix unchecked, hence this order.
			this.getNormedMatrix();
			this.normedDeviationMatrix();
		}
		
		return this.deviationMatrix;
	}

	/**
	 * Normieren der matrix, so dass jedes Paar gleichviele Spiele auf Achse und Tangente hat.
	 * Diagonale des Ergebnisses ist 0.
	 * @see #matrix()
	 */
	private void normedMatrix()
	{
		this.normedMatrix = new double[this.matrix.length][this.matrix.length];
		for (int i=0; i<this.matrix.length; i++)
		{
			// zs covers row i left of the diagonal and column i below it, i.e. every entry of pair
			// i in the triangle.
			double zs = 0;
			for (int j=0; j<i; j++)
				zs += this.matrix[i][j];
			for (int j=i+1; j<this.matrix.length; j++)
				zs += this.matrix[j][i];
			// 0-Division abfangen
			double faktor = zs > 0 ? (i < this.achse ? this.achse-1 : this.matrix.length-this.achse-1)/zs : 0;
			for (int j=0; j<i; j++)
				this.normedMatrix[i][j] = faktor * this.matrix[i][j];
			for (int j=i+1; j<this.matrix.length; j++)
				this.normedMatrix[i][j] = faktor * this.matrix[j][i];
		}
	}

	/**
	 * Erzeugt die Ausgeglichenheitsmatrix.
	 * Erstellt die Matrix mit Abweichungen (soll/ist). Diagonale des Ergebnisses ist 0.
	 * @see #normedMatrix()
	 */
	private void normedDeviationMatrix()
	{
		this.deviationMatrix = new double[this.matrix.length][this.matrix.length];
		for (int i=0; i<this.deviationMatrix.length; i++)
			for (int j=0; j<this.deviationMatrix.length; j++)
			{
				this.deviationMatrix[i][j] = this.normedMatrix[i][j];
				// Indices below achse form one group and the rest the other. The expected normed
				// value is 1 within a group and 0 across groups, so only same-group cells lose 1.
				if (i != j)
					if ((i < this.achse ? 1 : 0) == (j < this.achse ? 1 : 0))
						this.deviationMatrix[i][j] -= 1;
			}
	}

	/**
	 * Keeps row lengths, so triangular input stays triangular; values are rounded to two decimals.
	 */
	public static FixedDecimal[][] asFD(double[][] matrix)
	{
		FixedDecimal[][] fMatrix = new FixedDecimal[matrix.length][];
		
		for (int i=0; i<matrix.length; i++)
		{
			fMatrix[i] = new FixedDecimal[matrix[i].length]; 
			for (int j=0; j<matrix[i].length; j++)
				fMatrix[i][j] = new FixedDecimal(matrix[i][j], 2);
		}
		
		return fMatrix;
	}

	/**
	 * Liefert die Qualität des Movements.
	 * 
	 * @return Movement-Qualität
	 * 
	 * @see #getMatrix()
	 */
	public final double getQuality()
	{
		return this.getQx();
	}

	/**
	 * Liefert die Qualität qm.
	 * 
	 * @return qm
	 */
	public final double getQm()
	{
		// 0 means not yet computed, so a true result of 0 is recomputed on each call. The other q
		// getters follow the same rule.
		if (this.qm == 0)
		{
			this.getNormedMatrix();
			this.qm();
		}
		
		return this.qm;
	}

	/**
	 * Liefert die Qualität qc.
	 * 
	 * @return qc
	 * 
	 * @see #getMatrix()
	 */
	public final double getQc()
	{
		if (this.qc == 0)
		{
			this.getNormedMatrix();
			this.qc();
		}
		
		return this.qc;
	}

	/**
	 * Liefert die Qualität qx.
	 * 
	 * @return qx
	 * 
	 * @see #getMatrix()
	 */
	public final double getQx()
	{
		if (this.qx == 0)
		{
			this.getNormedMatrix();
			this.qx();
		}
		
		return this.qx;
	}

	/**
	 * Liefert die Qualität q4.
	 * 
	 * @return Movement-Qualität q4
	 * 
	 * @see #getMatrix()
	 */
	public final double getQ4()
	{
		if (this.q4 == 0)
		{
			this.getNormedMatrix();
			this.q4();
		}
		
		return this.q4;
	}

	/**
	 * Liefert die Qualität qm4.
	 * 
	 * @return Movement-Qualität qm4
	 * 
	 * @see #getMatrix()
	 */
	public final double getQm4()
	{
		if (this.qm4 == 0)
		{
			this.getNormedMatrix();
			this.qm4();
		}
		
		return this.qm4;
	}

	/**
	 * Liefert die Qualität qmax.
	 * 
	 * @return qmax
	 * 
	 * @see #getMatrix()
	 */
	public final double getQmax()
	{
		if (this.qmax == 0)
		{
			this.getNormedMatrix();
			this.qmax();
		}
		
		return this.qmax;
	}

	/**
	 * Liefert die gesamte Abweichung.
	 * 
	 * @return Abweichung
	 * 
	 * @see #getMatrix()
	 */
	public final double getDeviation()
	{
		// Negative means not yet computed; the field starts at -1.
		if (this.deviation < 0)
		{
			this.getDeviationMatrix();
			this.deviation();
		}
		
		return this.deviation;
	}

	/**
	 * Liefert die gesamte quartische Abweichung.
	 * 
	 * @return Abweichung
	 * 
	 * @see #getMatrix()
	 */
	public final double getDeviation2()
	{
		if (this.deviation2 < 0)
		{
			this.getDeviationMatrix();
			this.deviation2();
		}
		
		return this.deviation2;
	}

	/**
	 * Liefert die Gesamtanzahl an Aufeinandertreffen innerhalb des Turniers.
	 * 
	 * @return Anzahl
	 * 
	 * @see #getMatrix()
	 */
	public final int getCompetition()
	{
		this.getMatrix();
		return this.competition;
	}

	/**
	 * Liefert die Auf-/Einteilung des Movements normiert auf 2.
	 * = 1, wenn komplette Gruppenteilung (n=s=o=w, n!=o) 
	 * = 2, wenn kein Trennung möglich ist.
	 * 
	 * @return norm
	 */
	public final double getNorm()
	{
		// Example: achse 4, 8 pairs gives denominator 12+12 = 24, and competition 24 gives 2.0.
		this.getMatrix();
		int n1 = this.achse;
		int n2 = this.matrix.length - this.achse;

		return 2.0 * this.competition / (n1*(n1-1) + n2*(n2-1));
	}

	@Override
	public int compareTo(Balance b)
	{
		// Orders by qx with q4 breaking ties. There is no further tie-break, so 0 may join
		// different balances.
		double diff = this.getQx() - b.getQx();
		
		if (diff == 0) {
			diff = this.getQ4() - b.getQ4();
		}
		
		return (diff < 0 ? -1 : (diff > 0 ? 1 : 0)); 
	}

	@Override
	public String toString()
	{
		return String.format("qx = %5.2f / q4 = %5.2f / (qc = %5.2f)", this.getQx(), this.getQ4(), this.getQc());
	}

	/**
	 * Liefert die Gruppen von Paaren, die über gespielte Begegnungen miteinander verbunden sind.
	 * 
	 * @return Liste von Mengen von Paarnummern
	 * 
	 * @see #getMatrix()
	 */
	public final List<Set<Integer>> getPartitionen()
	{
		if (this.matrix == null)
			this.matrix();
		
		List<Set<Integer>> partitionen = new ArrayList<>();
		
		for (int i=0; i<this.matrix.length; i++)
		{
			int paarnummer = this.paarnummern.get(i);
			
			// finde aktuelle Partition des Paares, erzeuge ggf. neue Partition
			Set<Integer> partition = null;
			for (Set<Integer> p : partitionen)
				if (p.contains(paarnummer))
				{
					partition = p;
					break;
				}
			if (partition == null)
			{
				partition = new HashSet<>();
				partition.add(paarnummer);
				partitionen.add(partition);
			}
			
			// Über alle gespielten Begegnungen
			for (int j=0; j<this.matrix[i].length; j++)
			{
				// Any nonzero entry links two pairs, negative ones included (partners, opposite
				// tangents).
				if (this.matrix[i][j] != 0)
				{
					int gegnernummer = this.paarnummern.get(j);
					if (!partition.contains(gegnernummer))
					{
						Set<Integer> partition2 = null;
						for (Set<Integer> p : partitionen)
							if (p.contains(gegnernummer))
							{
								partition2 = p;
								break;
							}
						
						// If the opponent is already in another set, that set is merged and
						// removed, so each number ends in exactly one set.
						if (partition2 != null)
						{
							partitionen.remove(partition2);
							partition.addAll(partition2);
						}
						else
							partition.add(gegnernummer);
					}
				}
			}
		}
		
		return partitionen;
	}

	/**
	 * Holt die NS-OW-Paarungen über alle Boards.
	 * 
	 * @return Liste
	 */
	protected abstract List<BoardPaarungen> getPaarungen();

	/**
	 * Erzeugt die Abweichungsmatrix.
	 */
	private void matrix()
	{
		int anzPaare = this.paarnummern.size();
		PaarNrMapper nrMapper = new PaarNrMapper(this.paarnummern);
		List<BoardPaarungen> paarungen = this.getPaarungen();

		// halfTop <= 0 means derive it as the largest board size minus one, e.g. boards with 4 and
		// 5 pairings give 4. The derived value is kept for later calls.
		if (this.halfTop <= 0)
			for (BoardPaarungen board : paarungen)
				this.halfTop = Math.max(this.halfTop, board.paarungen.size()-1);
		
		// Lower triangle only: row i holds i entries, so for indices i>j the value is always at
		// matrix[i][j].
		this.matrix = new double[anzPaare][];
		for (int i=0; i<anzPaare; i++)
			this.matrix[i] = new double[i];

		// Berechnung für alle Bretter
		this.competition = 0;
		boolean individual = this.isIndividual();
		for (BoardPaarungen board : paarungen)
		{
			if (board.paarungen.isEmpty())
				continue;
			double halfTopGewichtet = board.faktor * this.halfTop;	// ...mal Brettanzahl (normiert auf 1 Runde)
			// Example: faktor 1, halfTop 3, four pairings on the board give halfTopGewichtet 3 and
			// competitionUnit 1. A board with one pairing gives unit 0, so it has no tangent
			// effect.
			double competitionUnit = board.paarungen.size() > 1 ? halfTopGewichtet / (board.paarungen.size()-1) : 0; 

			// Fresh per board: null means the pair is not on this board, TRUE means NS and FALSE
			// means OW.
			Boolean[] achse = new Boolean[anzPaare];
			
			// Paarungen
			if (individual)
			{
				// Each encounter counts 2*halfTopGewichtet towards competition. competition is an
				// int, so every compound addition drops the fraction.
				for (BoardPaarungBegegnung p : board.paarungen)
				{
					int n = nrMapper.getIndex(Individualturnier.nr1(p.ns));
					int s = nrMapper.getIndex(Individualturnier.nr2(p.ns));
					int o = nrMapper.getIndex(Individualturnier.nr1(p.ow));
					int w = nrMapper.getIndex(Individualturnier.nr2(p.ow));
					
					// ns gegen ow
					achse[n] = achse[s] = Boolean.TRUE;
					achse[o] = achse[w] = Boolean.FALSE;

					// ns gegen ow -> 1 Punkt Haupttafel (Gewicht), 1 Punkt Gesamttafel (Anzahl) 
					if (n<o) matrix[o][n] += halfTopGewichtet+competitionUnit; else matrix[n][o] += halfTopGewichtet+competitionUnit;
					if (n<w) matrix[w][n] += halfTopGewichtet+competitionUnit; else matrix[n][w] += halfTopGewichtet+competitionUnit;
					if (s<o) matrix[o][s] += halfTopGewichtet+competitionUnit; else matrix[s][o] += halfTopGewichtet+competitionUnit;
					if (s<w) matrix[w][s] += halfTopGewichtet+competitionUnit; else matrix[s][w] += halfTopGewichtet+competitionUnit;

					// Partner (n mit s, o mit w) werden abgezogen
					if (n<s) matrix[s][n] -= halfTopGewichtet+competitionUnit; else matrix[n][s] -= halfTopGewichtet+competitionUnit;
					// Partners lose halfTopGewichtet+competitionUnit. Since the tangent step adds
					// one unit for the same direction, a partner entry nets -halfTopGewichtet per
					// board.
					if (o<w) matrix[w][o] -= halfTopGewichtet+competitionUnit; else matrix[o][w] -= halfTopGewichtet+competitionUnit;

					// für halfTop
					competition += 2 * halfTopGewichtet;
				}
			}
			else
			{
				for (BoardPaarungBegegnung p : board.paarungen)
				{
					int ns = nrMapper.getIndex(p.ns);
					int ow = nrMapper.getIndex(p.ow);
					
					achse[ns] = Boolean.TRUE;
					achse[ow] = Boolean.FALSE;
					
					// ns gegen ow
					if (ns<ow) matrix[ow][ns] += halfTopGewichtet+competitionUnit; else matrix[ns][ow] += halfTopGewichtet+competitionUnit;
					
					// für halfTop
					competition += halfTopGewichtet;
				}
			}

			// Tangenten
			for (int i=0; i<anzPaare-1; i++)
			{
				// Pairs that did not play this board stay null and are skipped. Same direction
				// adds one unit and opposite direction removes one, so a direct ns-ow entry nets
				// exactly halfTopGewichtet, e.g. 3+1-1 = 3.
				Boolean b1 = achse[i];
				
				if (b1 != null)
					for (int j=i+1; j<anzPaare; j++)
					{
						// b1 == b2 compares references. This is correct only because only the
						// constants Boolean.TRUE and Boolean.FALSE are ever stored.
						Boolean b2 = achse[j];
						
						if (b2 != null)
							if (b1 == b2) 
								matrix[j][i] += competitionUnit; 
							else matrix[j][i] -= competitionUnit;
					}
			}
		}
	}

	/**
	 * Quadratische Qualität über alle Positionen.
	 */
	private void qc()
	{
		double sq = 0;
		int n = this.normedMatrix.length*(this.normedMatrix.length-1);
		for (int i=0; i<this.normedMatrix.length; i++)
			for (int j=0; j<this.normedMatrix.length; j++)
			{
				// korr lifts cross-group cells by 1 so every off-diagonal cell targets 1, while
				// diagonal cells stay 0. If all off-diagonal cells hit 1, sq = n and qc = 100.
				double korr = ((i < this.achse ? 1 : 0) ^ (j < this.achse ? 1 : 0)) != 0 ? 1 : 0;
				double coincidence = this.normedMatrix[i][j] + korr;   
				sq += coincidence * coincidence;
			}
		
		// 4 Stellen
		this.qc = Math.round(10000.0 * n / sq)/100.0;
	}

	/**
	 * Quadratische Qualität (mittlere).
	 */
	private void qx()
	{
		// Each row's squared sum is squared again, so uneven rows weigh more. Perfect balance
		// gives every row sq = p-1, s4 = p(p-1)^2 and qx = 100. The result keeps two decimals,
		// e.g. 0.98765 becomes 98.77.
		double s4 = 0;
		int p = this.normedMatrix.length;

		// zuerst paarweise
		for (int i=0; i<p; i++)
		{
			double sq = 0;
			for (int j=0; j<p; j++)
			{
				double korr = ((i < this.achse ? 1 : 0) ^ (j < this.achse ? 1 : 0)) != 0 ? 1 : 0;
				double coincidence = this.normedMatrix[i][j] + korr;   

				sq += coincidence * coincidence;
			}
			s4 += sq * sq;
		}
		
		// 4 Stellen
		this.qx = Math.round(10000 * Math.sqrt((p * (p-1) * (p-1)) / s4))/100.0;
	}

	/**
	 * Quadratische Qualität (Minimum über alle Paare).
	 */
	private void qm()
	{
		// Starting at 100 caps the result at 100 even if a row beats the ideal.
		double qMin = 100.0;
		int n = this.normedMatrix.length-1;
		
		// zuerst paarweise
		for (int i=0; i<this.normedMatrix.length; i++)
		{
			double sq = 0;
			for (int j=0; j<this.normedMatrix.length; j++)
			{
				double korr = ((i < this.achse ? 1 : 0) ^ (j < this.achse ? 1 : 0)) != 0 ? 1 : 0;
				double coincidence = this.normedMatrix[i][j] + korr;   

				sq += coincidence * coincidence;
			}
			
			// 4 Stellen
			qMin = Math.min(qMin, Math.round(10000.0 * n / sq)/100.0);   
		}
		
		this.qm = qMin;
	}

	/**
	 * Qualität mit der 4. Potenz der Abweichungen.
	 */
	private void q4()
	{
		// The diagonal is skipped here. s4 = 0 yields 100, and the value falls toward 0 as
		// fourth-power deviations grow.
		double s4 = 0;
		int n = this.normedMatrix.length*(this.normedMatrix.length-1);
		
		// zuerst paarweise
		for (int i=0; i<this.normedMatrix.length; i++)
			for (int j=0; j<this.normedMatrix.length; j++)
				if (i != j)
				{
					double korr = ((i < this.achse ? 1 : 0) ^ (j < this.achse ? 1 : 0)) != 0 ? 1 : 0;
					double coincidence = this.normedMatrix[i][j] + korr;   
	
					s4 += Math.pow(coincidence - 1.0, 4.0);
				}
		
		// 4 Stellen
		this.q4 = Math.round(10000 * (n / (n + Math.sqrt(n * s4))))/100.0;
	}

	/**
	 * Qualität mit der 4. Potenz der Abweichungen (Minimum über alle Paare).
	 */
	private void qm4()
	{
		double qMin = 100.0;
		int n = this.normedMatrix.length-1;
		
		// zuerst paarweise
		for (int i=0; i<this.normedMatrix.length; i++)
		{
			double s4 = 0;
			for (int j=0; j<this.normedMatrix.length; j++)
				if (i != j)
			{
				double korr = ((i < this.achse ? 1 : 0) ^ (j < this.achse ? 1 : 0)) != 0 ? 1 : 0;
				double coincidence = this.normedMatrix[i][j] + korr;   

				s4 += Math.pow(coincidence - 1.0, 4.0);
			}
			
			// 4 Stellen
			qMin = Math.min(qMin, Math.round(10000 * (n / (n + Math.sqrt(n * s4))))/100.0);   
		}
		
		this.qm4 = qMin;
	}

	/**
	 * Qualität mit maximaler Abweichung.
	 */
	private void qmax()
	{
		// The result is 100/(1+sm²), e.g. sm 0.5 gives 80.
		double sm = 0;
		for (int i=0; i<this.normedMatrix.length; i++)
			for (int j=0; j<this.normedMatrix.length; j++)
				if (i != j)
			{
				double korr = ((i < this.achse ? 1 : 0) ^ (j < this.achse ? 1 : 0)) != 0 ? 1 : 0;
				double coincidence = this.normedMatrix[i][j] + korr;   

				// Abweichung von Erwartungswert 1;  
				sm = Math.max(sm, Math.abs(coincidence - 1));
			}
		
		// 4 Stellen
		this.qmax = Math.round(10000 / (1.0 + sm * sm)) / 100.0;
	}

	/**
	 * Gesamtabweichung über alle Positionen.
	 * 
	 * @see #deviationMatrix
	 */
	private void deviation()
	{
		int n = this.deviationMatrix.length*(this.deviationMatrix.length-1);
		double sq = 0;
		
		for (int i=0; i<this.deviationMatrix.length; i++)
			for (int j=0; j<this.deviationMatrix.length; j++)
			{
				double coincidence = this.deviationMatrix[i][j];   
				sq += coincidence * coincidence;
			}
		
		this.deviation = Math.sqrt(sq/n); 
	}

	/**
	 * Quartische Gesamtabweichung über alle Positionen.
	 * 
	 * @see #deviationMatrix
	 */
	private void deviation2()
	{
		// The linear deviation serves as mean square and is computed first if needed.
		double sqd = this.getDeviation() * this.getDeviation(); 
		int n = this.deviationMatrix.length*(this.deviationMatrix.length-1);
		double sq = 0;
		
		for (int i=0; i<this.deviationMatrix.length; i++)
			for (int j=0; j<this.deviationMatrix.length; j++)
			{
				double coincidence = this.deviationMatrix[i][j];   
				sq += Math.pow(coincidence * coincidence - sqd, 2); 
			}
		
		// 4. Wurzel
		this.deviation2 = Math.pow(sq/n, 0.25); 
	}

	public abstract boolean isIndividual();

	public void logMatrix()
	{
		Logger log = PelmeTraLogging.getLogger();
		// Builds nothing unless FINER is enabled. Failures are logged, never thrown.
		if (!log.isLoggable(Level.FINER))
			return;
		
		try
		{
			StringBuilder s = new StringBuilder();
			s.append("Balance: ");
			s.append(String.format("q = %5.2f (qc = %5.2f / qm = %5.2f / q4 = %5.2f)\n", this.getQuality(), this.getQc(), this.getQm(), this.getQ4()));
			for (double[] a : this.getFullMatrix())
			{
				for (double q : a)
					s.append(String.format(" %6.2f", q));
				s.append("\n");
			}
			
			log.finer(s.toString());
		}
		catch (Exception ex)
		{
			log.log(Level.SEVERE, "Error in logMatrix", ex);
		}
	}

	public static class BoardPaarungen
	{
		public int faktor;
		public final List<BoardPaarungBegegnung> paarungen;
		
		public BoardPaarungen(int faktor)
		{
			super();
			
			this.faktor = faktor;
			this.paarungen = new ArrayList<>();
		}
		
		public void add(int nordSued, int ostWest)
		{
			this.paarungen.add(new BoardPaarungBegegnung(nordSued, ostWest));
		}
	}

	public static class BoardPaarungBegegnung
	{
		public int ns;
		public int ow;
		
		public BoardPaarungBegegnung(int nordSued, int ostWest)
		{
			super();
			
			this.ns = nordSued;
			this.ow = ostWest;
		}
	}

	private static class PaarNrMapper
	{
		private Map<Integer, Integer> indexMap = new HashMap<>();
		
		public PaarNrMapper(List<Integer> paarnummern)
		{
			super();

			ListIterator<Integer> iter = paarnummern.listIterator();
			while (iter.hasNext())
			{
				Integer nummer = iter.next();
				
				// previousIndex after next() is the index just returned. A repeated number keeps
				// its last index.
				indexMap.put(nummer, iter.previousIndex());
			}
		}
		
		public int getIndex(int paarNr)
		{
			// For an unknown number get returns null, and unboxing it throws NullPointerException.
			return this.indexMap.get(paarNr);
		}
	}
}

package de.pelmetra.masterpunkte.ch;

/**
 * Hilfsklasse, die die für verschiedene Fälle anzusetzenden Punkte kapselt.
 * Die Punkte werden anhand der verfügbaren Tabellen berechnet. 
 */
public class PointsVerts
{
	
	/**
	 * Pair table. Row A is for 4 pairs, and each further row is for one pair more, up to row DD
	 * for 111 pairs. Column n holds rank n. A rank beyond the length of its row gets 0.
	 */
	private static int paar[][] =
	{    //Rang:  1     2     3     4     5     6     7     8     9    10
	/* A */	{5,    2,    1},
	/* B */	{6,    3,    1},
	/* C */	{7,    4,    1},
	/* D */	{8,    4,    2},
	/* E */	{8,    5,    3},
	/* F */	{9,    6,    3},
	/* G */	{10,   6,    4},
	/* H */	{11,   6,    4,    1},
	/* I */	{11,   7,    5,    1},
	/* J */	{11,   8,    5,    2},
	/* K */	{11,   8,    6,    3},
	/* L */	{12,   9,    6,    3},
	/* M */	{13,   9,    7,    3},
	/* N */	{14,   9,    7,    4},
	/* O */	{15,   9,    7,    4,   1},
	/* P */	{15,  10,    8,    4,   1},
	/* Q */	{15,  11,    8,    5,   1},
	/* R */	{15,  12,    8,    5,   2},
	/* S */	{15,  12,    9,    6,   2},
	/* T */	{15,  12,   10,    6,   3},
	/* U */	{15,  12,   10,    7,   4},
	/* V */	{16,  13,   10,    7,   4},
	/* W */	{17,  13,   11,    7,   4},
	/* X */	{18,  13,   11,    8,   4},
	/* Y */	{19,  13,   11,    8,   5},
	/* Z */	{20,  13,   11,    8,   5,    1},
	/*AA */	{20,  14,   12,    8,   5,    1},
	/*AB */	{20,  15,   12,    9,   5,    1},
	/*AC */	{20,  16,   12,    9,   6,    1},
	/*AD */	{20,  17,   12,    9,   6,    2},
	/*AE */	{20,  17,   13,   10,   6,    2},
	/*AF */	{20,  17,   14,   10,   7,    2},
	/*AG */	{20,  17,   15,   10,   7,    2},
	/*AH */	{20,  17,   15,   11,   8,    3},
	/*AI */	{20,  17,   15,   12,   8,    3},
	/*AJ */	{20,  17,   15,   12,   9,    4},
	/*AK */	{21,  18,   15,   12,   9,    5},
	/*AL */	{22,  18,   16,   12,   9,    5},
	/*AM */	{23,  18,   16,   13,   9,    5},
	/*AN */	{24,  18,   16,   13,  10,    5},
	/*AO */	{25,  18,   16,   13,  10,    6},
	/*AP */	{26,  18,   16,   13,  10,    6,    1},
	/*AQ */	{26,  19,   17,   13,  10,    6,    1},
	/*AR */	{26,  20,   17,   14,  10,    6,    1},
	/*AS */	{26,  21,   17,   14,  11,    6,    1},
	/*AT */	{26,  22,   17,   14,  11,    7,    1},
	/*AU */	{26,  23,   17,   14,  11,    7,    2},
	/*AV */	{26,  23,   18,   15,  11,    7,    2},
	/*AW */	{26,  23,   19,   15,  12,    7,    2},
	/*AX */	{26,  23,   20,   15,  12,    8,    2},
	/*AY */	{26,  23,   21,   15,  12,    8,    3},
	/*AZ */	{26,  23,   21,   15,  13,    8,    3},
	/*BA */	{26,  23,   21,   17,  13,    9,    3},
	/*BB */	{26,  23,   21,   18,  13,    9,    4},
	/*BC */	{26,  23,   21,   18,  14,   10,    4},
	/*BD */	{26,  23,   21,   18,  15,   10,    5},
	/*BE */	{26,  23,   21,   18,  15,   11,    6},
	/*BF */	{27,  24,   21,   18,  15,   11,    6},
	/*BG */	{28,  24,   22,   18,  15,   11,    6},
	/*BH */	{29,  24,   22,   19,  15,   11,    6},
	/*BI */	{30,  24,   22,   19,  16,   11,    6},
	/*BJ */	{31,  24,   22,   19,  16,   12,    6},
	/*BK */	{32,  24,   22,   19,  16,   12,    7},
	/*BL */	{33,  24,   22,   19,  16,   12,    7,    1},
	/*BM */	{33,  25,   23,   19,  16,   12,    7,    1},
	/*BN */	{33,  26,   23,   20,  16,   12,    7,    1},
	/*BO */	{33,  27,   23,   20,  17,   12,    7,    1},
	/*BP */	{33,  28,   23,   20,  17,   13,    7,    1},
	/*BQ */	{33,  29,   23,   20,  17,   13,    8,    1},
	/*BR */	{33,  30,   23,   20,  17,   13,    8,    2},
	/*BS */	{33,  30,   24,   21,  17,   13,    8,    2},
	/*BT */	{33,  30,   25,   21,  18,   13,    8,    2},
	/*BU */	{33,  30,   26,   21,  18,   14,    8,    2},
	/*BV */	{33,  30,   27,   21,  18,   14,    9,    2},
	/*BW */	{33,  30,   28,   21,  18,   14,    9,    3},
	/*BX */	{33,  30,   28,   22,  19,   14,    9,    3},
	/*BY */	{33,  30,   28,   23,  19,   15,    9,    3},
	/*BZ */	{33,  30,   28,   24,  19,   15,   10,    3},
	/*CA */	{33,  30,   28,   25,  19,   15,   10,    4},
	/*CB */	{33,  30,   28,   25,  20,   16,   10,    4},
	/*CC */	{33,  30,   28,   25,  21,   16,   11,    4},
	/*CD */	{33,  30,   28,   25,  22,   16,   11,    5},
	/*CE */	{33,  30,   28,   25,  22,   17,   12,    5},
	/*CF */	{33,  30,   28,   25,  22,   18,   12,    6},
	/*CG */	{33,  30,   28,   25,  22,   18,   13,    7},
	/*CH */	{34,  31,   28,   25,  22,   18,   13,    7},
	/*CI */	{35,  31,   29,   25,  22,   18,   13,    7},
	/*CJ */	{36,  31,   29,   26,  22,   18,   13,    7},
	/*CK */	{37,  31,   29,   26,  23,   18,   13,    7},
	/*CL */	{38,  31,   29,   26,  23,   19,   13,    7},
	/*CM */	{39,  31,   29,   26,  23,   19,   14,    7},
	/*CN */	{40,  31,   29,   26,  23,   19,   14,    8},
	/*CO */	{41,  31,   29,   26,  23,   19,   14,    8,    1},
	/*CP */	{41,  32,   30,   26,  23,   19,   14,    8,    1},
	/*CQ */	{41,  33,   30,   27,  23,   19,   14,    8,    1},
	/*CR */	{41,  34,   30,   27,  24,   19,   14,    8,    1},
	/*CS */	{41,  35,   30,   27,  24,   20,   14,    8,    1},
	/*CT */	{41,  36,   30,   27,  24,   20,   15,    8,    1},
	/*CU */	{41,  37,   30,   27,  24,   20,   15,    9,    1},
	/*CV */	{41,  38,   30,   27,  24,   20,   15,    9,    2},
	/*CW */	{41,  38,   31,   28,  24,   20,   15,    9,    2},
	/*CX */	{41,  38,   32,   28,  25,   20,   15,    9,    2},
	/*CY */	{41,  38,   33,   28,  25,   21,   15,    9,    2},
	/*CZ */	{41,  38,   34,   28,  25,   21,   16,    9,    2},
	/*DA */	{41,  38,   35,   28,  25,   21,   16,   10,    2},
	/*DB */	{41,  38,   36,   28,  25,   21,   16,   10,    3},
	/*DC */	{41,  38,   36,   29,  26,   21,   16,   10,    3},
	/*DD */	{50,  46,   40,   35,  30,   25,   20,   13,    5,    2}
	};
	
	/**
	 * Team table. Row A is for 2 teams, and each further row is for one team more, up to row BC
	 * for 56 teams. Column n holds rank n.
	 */
	private static int team[][] = 
	{	 //Rang:   1     2     3     4     5
	/* A */	{16},
	/* B */	{24},
	/* C */	{28,    4},
	/* D */	{32,    8},
	/* E */	{36,   12},
	/* F */	{40,   16},
	/* G */	{44,   20},
	/* H */	{48,   24},
	/* I */	{52,   24,    4},
	/* J */	{56,   28,    4},
	/* K */	{56,   32,    8},
	/* L */	{60,   36,    8},
	/* M */	{64,   36,   12},
	/* N */	{68,   40,   12},
	/* O */	{72,   44,   12},
	/* P */	{72,   48,   16},
	/* Q */	{76,   48,   20},
	/* R */	{76,   52,   24},
	/* S */	{80,   52,   28},
	/* T */	{84,   56,   28},
	/* U */	{88,   56,   32},
	/* V */	{88,   60,   36},
	/* W */	{92,   64,   36},
	/* X */	{96,   64,   40},
	/* Y */	{100,  68,   40},
	/* Z */	{100,  72,   40,    4},
	/*AA */	{100,  76,   44,    4},
	/*AB */	{100,  76,   48,    8},
	/*AC */	{100,  80,   52,    8},
	/*AD */	{104,  80,   52,   12},
	/*AE */	{108,  80,   56,   12},
	/*AF */	{112,  84,   56,   12},
	/*AG */	{116,  84,   56,   16},
	/*AH */	{120,  88,   56,   16},
	/*AI */	{124,  88,   60,   16},
	/*AJ */	{124,  92,   60,   20},
	/*AK */	{128,  92,   64,   20},
	/*AL */	{128,  96,   64,   24},
	/*AM */	{128, 100,   68,   24},
	/*AN */	{128, 104,   68,   28},
	/*AO */	{128, 104,   72,   32},
	/*AP */	{128, 104,   76,   36},
	/*AQ */	{128, 104,   80,   40},
	/*AR */	{132, 108,   80,   40},
	/*AS */	{136, 112,   80,   40},
	/*AT */	{140, 112,   84,   40},
	/*AU */	{144, 112,   84,   44},
	/*AV */	{148, 116,   84,   44},
	/*AW */	{152, 116,   88,   44},
	/*AX */	{156, 116,   88,   48},
	/*AY */	{156, 120,   88,   48,    4},
	/*AZ */	{160, 120,   92,   48,    4},
	/*BA */	{160, 124,   92,   52,    4},
	/*BB */	{160, 128,   92,   52,    8},
	/*BC */	{192, 152,  108,   60,    8},
	};
	
	protected static int getPVPaar(int anzPaare, int rang) {
		// Larger fields use the last row, DD.
		if (anzPaare > 111) {
			anzPaare = 111;
		}
		
		int index = anzPaare-4;
		// Fewer than 4 pairs give no points.
		if (index < 0) {
			return 0;
		}
		int[] pvArr = paar[index];
		if (pvArr.length >= rang && rang >= 1) {
			return pvArr[rang - 1];
		} else {
			return 0;
		}
	}
	
	/**
	 * Tied ranks rangAb..rangBis share the average of their points, rounded by divide. rangBis
	 * must not be below rangAb. Example with 4 pairs, ranks 2 to 3: (2 + 1) / 2 rounds to 2.
	 */
	public static int getPVPaar(int anzPaare, int rangAb, int rangBis) {
		int summe = 0;
		for (int rang = rangAb; rang <= rangBis; ++rang) {
			int pv= PointsVerts.getPVPaar(anzPaare, rang);
			summe += pv;
		}
		return divide(summe, rangBis - rangAb + 1);
	}
	
	protected static int getPVIndividual(int anzSpieler, int rang) {
		// Players are counted as pairs, rounded up, so 9 players give 5 pairs. Ranks 1 and 2 map
		// to pair rank 1, ranks 3 and 4 to pair rank 2, and so on.
		int anzPaare = (anzSpieler + 1) / 2;
		int rangPaar = (rang + 1) / 2;
		int pv = getPVPaar(anzPaare, rangPaar);
		// The two players on one pair rank are split: the odd rank gets +1 and the even rank -1. A
		// value of 0 is never adjusted. With exactly 4 pairs, ranks 4 and 5 stay unchanged, giving
		// 6, 4, 3, 2, 1, 0 for ranks 1 to 6.
		if(pv > 0) {
			if(anzPaare != 4 || (rang != 4 && rang != 5)) {
				pv += (rang % 2 != 0) ? 1 : -1;
			}
		}
		return pv;
	}
	
	/**
	 * Ties are averaged after the per-player adjustment.
	 */
	public static int getPVIndividual(int anzSpieler, int rangAb, int rangBis) {
		int summe = 0;
		for (int rang = rangAb; rang <= rangBis; ++rang) {
			int pv= getPVIndividual(anzSpieler, rang);
			summe += pv;
		}
		return divide(summe, rangBis - rangAb + 1);
	}
	
	protected static int getPVTeam(int anzTeams, int rang) {
		// Larger fields use the last row, BC. Fewer than 2 teams give no points.
		if (anzTeams > 56) {
			anzTeams = 56;
		}
		int index = anzTeams - 2;
		if (index < 0) {
			return 0;
		}
		int[] pvArr = team[index];
		if (pvArr.length >= rang && rang >= 1) {
			return pvArr[rang - 1];
		} else {
			return 0;
		}
	}
	
	/**
	 * Tied ranks are averaged in the same way as for pairs.
	 */
	public static int getPVTeam(int anzTeams, int rangAb, int rangBis) {
		int summe = 0;
		for (int rang = rangAb; rang <= rangBis; ++rang) {
			int pv= getPVTeam(anzTeams, rang);
			summe += pv;
		}
		return divide(summe, rangBis - rangAb + 1);
	}
	
	/**
	 * Rounds twice, once for the tie average and once per member. Example with 4 teams, rank 1 and
	 * 6 members: 28 gives (28 + 3) / 6 = 5. anzTeamMitglieder must be positive.
	 */
	public static int getPVTeamProSpieler(int anzTeams, int rangAb, int rangBis, int anzTeamMitglieder) {
		return divide(getPVTeam(anzTeams, rangAb, rangBis), anzTeamMitglieder);
	}
	
	/**
	 * Rounds to the nearest value, halves up, for a non-negative pv and a positive divisor:
	 * divide(7, 2) = 4 and divide(5, 3) = 2.
	 */
	public static int divide(int pv, int divisor) {
		return (pv + (divisor / 2)) / divisor;
	}
	
}

package de.pelmetra.bridge.dds.jna;

import com.sun.jna.Library;
import com.sun.jna.Structure;

/**
 * JNA binding of the double dummy solver library (DDS 2.9, dll.h). Only the functions and
 * structures the solver wrapper uses. Structures without ByValue are passed as pointers. The batch
 * arrays have the library's size MAXNOOFBOARDS (200), even though the Java side fills at most 100.
 */
public interface DDS extends Library {

	/**
	 * MAXNOOFBOARDS of dll.h.
	 */
	int MAXNOOFBOARDS = 200;

	void SetResources(int maxMemoryMB, int maxThreads);

	void FreeMemory();

	int CalcDDtable(DDTableDeal tableDeal, DDTableResults tablep);

	int SolveBoard(Deal dl, int target, int solutions, int mode, FutureTricks futp, int threadIndex);

	int SolveAllBoards(BoardsPBN bop, SolvedBoards solvedp);

	/**
	 * struct ddTableDeal, passed by value: unsigned cards[hand N,E,S,W][suit S,H,D,C], rank bits
	 * 2..14.
	 */
	@Structure.FieldOrder({ "cards" })
	public static class DDTableDeal extends Structure implements Structure.ByValue {
		public int[] cards = new int[16];
	}

	/**
	 * struct ddTableResults: int resTable[strain S,H,D,C,NT][hand N,E,S,W].
	 */
	@Structure.FieldOrder({ "resTable" })
	public static class DDTableResults extends Structure {
		public int[] resTable = new int[20];
	}

	/**
	 * struct deal, passed by value.
	 */
	@Structure.FieldOrder({ "trump", "first", "currentTrickSuit", "currentTrickRank", "remainCards" })
	public static class Deal extends Structure implements Structure.ByValue {
		public int trump;
		public int first;
		public int[] currentTrickSuit = new int[3];
		public int[] currentTrickRank = new int[3];
		public int[] remainCards = new int[16];
	}

	/**
	 * struct dealPBN: the remaining cards as PBN text in char[80].
	 */
	@Structure.FieldOrder({ "trump", "first", "currentTrickSuit", "currentTrickRank", "remainCards" })
	public static class DealPBN extends Structure {
		public int trump;
		public int first;
		public int[] currentTrickSuit = new int[3];
		public int[] currentTrickRank = new int[3];
		public byte[] remainCards = new byte[80];
	}

	/**
	 * struct boardsPBN.
	 */
	@Structure.FieldOrder({ "noOfBoards", "deals", "target", "solutions", "mode" })
	public static class BoardsPBN extends Structure {
		public int noOfBoards;
		public DealPBN[] deals = new DealPBN[MAXNOOFBOARDS];
		public int[] target = new int[MAXNOOFBOARDS];
		public int[] solutions = new int[MAXNOOFBOARDS];
		public int[] mode = new int[MAXNOOFBOARDS];
	}

	/**
	 * struct solvedBoards.
	 */
	@Structure.FieldOrder({ "noOfBoards", "solvedBoard" })
	public static class SolvedBoards extends Structure {
		public int noOfBoards;
		public FutureTricks[] solvedBoard = new FutureTricks[MAXNOOFBOARDS];
	}

	/**
	 * struct futureTricks.
	 */
	@Structure.FieldOrder({ "nodes", "cards", "suit", "rank", "equals", "score" })
	public static class FutureTricks extends Structure {
		public int nodes;
		public int cards;
		public int[] suit = new int[13];
		public int[] rank = new int[13];
		public int[] equals = new int[13];
		public int[] score = new int[13];
	}
}

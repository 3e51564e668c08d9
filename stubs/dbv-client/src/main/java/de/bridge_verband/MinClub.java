/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. One club of the federation; Verband is the parent's number.
 */
package de.bridge_verband;

public class MinClub {
	public int Nr;
	public int Verband;
	public String Name;

	public MinClub(int nr, int verband, String name) {
		Nr = nr;
		Verband = verband;
		Name = name;
	}

	/** One member of a club. */
	public static class ClubMember {
		private final String dbvNr, sex, firstname, middlename, lastname, title;
		private final MinClub firstClub;
		private final boolean collectsCP;

		public ClubMember(String dbvNr, String sex, String firstname, String middlename, String lastname, String title,
				MinClub firstClub, boolean collectsCP) {
			this.dbvNr = dbvNr;
			this.sex = sex;
			this.firstname = firstname;
			this.middlename = middlename;
			this.lastname = lastname;
			this.title = title;
			this.firstClub = firstClub;
			this.collectsCP = collectsCP;
		}

		public String getDBVNr() {
			return dbvNr;
		}

		public String getSex() {
			return sex;
		}

		public String getFirstname() {
			return firstname;
		}

		public String getMiddlename() {
			return middlename;
		}

		public String getLastname() {
			return lastname;
		}

		public String getTitle() {
			return title;
		}

		public MinClub getFirstClub() {
			return firstClub;
		}

		public boolean collectsCP() {
			return collectsCP;
		}
	}
}

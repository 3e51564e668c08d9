/*
 * Keeps the Bridgemate-related settings in java.util.prefs nodes. The scoring program's executable
 * path sits directly in the "bridgemate" node, and every other option sits in its "settings" child
 * node. Each option is a static getter/setter pair over one key, and the getter supplies a literal
 * default when the key is absent. Enum options go through getEnum and putEnum, which leave the
 * stored form to PreferencesUtil. The nested enums return localized labels from toString, so their
 * constants can be listed directly in selection widgets. The ranking and game-summary setters keep
 * those two options consistent, and the executable path moves an older key to the current one on
 * first read.
 */
package de.pelmetra.preferences;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;

import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Only static members are used; the private constructor at the end prevents instances.
 */
public class BridgematePreferences {

    /**
     * Selects which device generation is driven; getOperationMode falls back to BRIDGEMATE_II when
     * nothing is stored. Each constant overrides toString with a localized label, so the displayed
     * text follows the current language while the constant name stays fixed.
     */
    public static enum OperationMode {
        BRIDGEMATE_PRO {
            /**
             * @see java.lang.Enum#toString()
             */
            @Override
            public String toString() {
                return Bridgemate.BRIDGEMATE_PRO();
            }
        },
        BRIDGEMATE_II {
            /**
             * @see java.lang.Enum#toString()
             */
            @Override
            public String toString() {
                return Bridgemate.BRIDGEMATE2();
            }
        },
        CONCURRENT {
            /**
             * @see java.lang.Enum#toString()
             */
            @Override
            public String toString() {
                return Bridgemate.HYBRID_MODE();
            }
        }
    }

    /**
     * Scoring unit for the game summary; PERCENTAGE is the default in getBM2SummaryPoints.
     */
    public static enum BM2SummaryPointsMode {
        MATCHPOINTS {
            /**
             * @see java.lang.Enum#toString()
             */
            @Override
            public String toString() {
                return Scoring.MATCHPOINTS();
            }
        },
        PERCENTAGE {
            /**
             * @see java.lang.Enum#toString()
             */
            @Override
            public String toString() {
                return Scoring.PERCENTAGE();
            }
        }
    }

    /**
     * When player names are shown; getBM2ShowPlayerNames defaults to EACH_ROUND.
     */
    public static enum BM2ShowPlayerNamesMode {
        NONE {
            /**
             * @see java.lang.Enum#toString()
             */
            @Override
            public String toString() {
                return Bridgemate.SHOW_NONE();
            }
        },
        EACH_ROUND {
            /**
             * @see java.lang.Enum#toString()
             */
            @Override
            public String toString() {
                return Bridgemate.SHOW_BEFORE_EACH_ROUND();
            }
        },
        FIRST_ROUND {
            /**
             * @see java.lang.Enum#toString()
             */
            @Override
            public String toString() {
                return Bridgemate.SHOW_BEFORE_FIRST_ROUND();
            }
        }
    }

    /**
     * Each label is built from localized words plus a literal row count. For example,
     * FREQUENCY_LIST_6_LINES_2_COLUMNS yields FREQUENCIES() + ", 6 " + ROWS() + ", " +
     * DOUBLE_COLUMN(). Only the digit is not translated. getBM2ResultsOverview defaults to
     * TRAVELER_4_LINES_1_COLUMN.
     */
    public static enum BM2ResultsOverviewMode {
        FREQUENCY_LIST_6_LINES_1_COLUMN {
            /**
             * @see java.lang.Enum#toString()
             */
            @Override
            public String toString() {
                return BridgeTerms.FREQUENCIES() + ", 6 " + Bridgemate.ROWS() + ", " + Bridgemate.SINGLE_COLUMN();
            }
        },
        FREQUENCY_LIST_6_LINES_2_COLUMNS {
            /**
             * @see java.lang.Enum#toString()
             */
            @Override
            public String toString() {
                return BridgeTerms.FREQUENCIES() + ", 6 " + Bridgemate.ROWS() + ", " + Bridgemate.DOUBLE_COLUMN();
            }
        },
        FREQUENCY_LIST_4_LINES_1_COLUMN {
            /**
             * @see java.lang.Enum#toString()
             */
            @Override
            public String toString() {
                return BridgeTerms.FREQUENCIES() + ", 4 " + Bridgemate.ROWS() + ", " + Bridgemate.SINGLE_COLUMN();
            }
        },
        TRAVELER_6_LINES_1_COLUMN {
            /**
             * @see java.lang.Enum#toString()
             */
            @Override
            public String toString() {
                return BridgeTerms.TRAVELLER() + ", 6 " + Bridgemate.ROWS() + ", " + Bridgemate.SINGLE_COLUMN();
            }
        },
        TRAVELER_6_LINES_2_COLUMNS {
            /**
             * @see java.lang.Enum#toString()
             */
            @Override
            public String toString() {
                return BridgeTerms.TRAVELLER() + ", 6 " + Bridgemate.ROWS() + ", " + Bridgemate.DOUBLE_COLUMN();
            }
        },
        TRAVELER_4_LINES_1_COLUMN {
            /**
             * @see java.lang.Enum#toString()
             */
            @Override
            public String toString() {
                return BridgeTerms.TRAVELLER() + ", 4 " + Bridgemate.ROWS() + ", " + Bridgemate.SINGLE_COLUMN();
            }
        }
    }

    /**
     * NONE is the default, and it is linked to the game summary option: setting NONE clears the
     * summary, and enabling the summary while NONE is stored switches this to END_OF_SESSION.
     */
    public static enum BM2RankingMode {
        NONE {
            /**
             * @see java.lang.Enum#toString()
             */
            @Override
            public String toString() {
                return Bridgemate.SHOW_NONE();
            }
        },
        EACH_ROUND {
            /**
             * @see java.lang.Enum#toString()
             */
            @Override
            public String toString() {
                return Bridgemate.SHOW_AFTER_EACH_ROUND();
            }
        },
        END_OF_SESSION {
            /**
             * @see java.lang.Enum#toString()
             */
            @Override
            public String toString() {
                return Bridgemate.SHOW_AFTER_SESSION_END();
            }
        },
    }

    /**
     * Each constant carries a fixed pair (enabled, when): NONE is (false, 0), END_OF_ROUND is
     * (true, 0) and END_OF_BOARD is (true, 1). Because NONE and END_OF_ROUND share when = 0, a
     * caller must check isEnabled before relying on getWhen.
     */
    public static enum BM2EnterHandRecordMode {
        NONE(false, 0) {
            /**
             * @see java.lang.Enum#toString()
             */
            @Override
            public String toString() {
                return Bridgemate.NO_INPUT();
            }
        },
        END_OF_ROUND(true, 0) {
            /**
             * @see java.lang.Enum#toString()
             */
            @Override
            public String toString() {
                return Bridgemate.INPUT_AFTER_ROUND_END();
            }
        },
        END_OF_BOARD(true, 1) {
            /**
             * @see java.lang.Enum#toString()
             */
            @Override
            public String toString() {
                return Bridgemate.INPUT_AFTER_BOARD();
            }
        };

        /**
         * False only for NONE.
         */
        private boolean enabled;
        /**
         * 1 only for END_OF_BOARD; 0 otherwise.
         */
        private int when;

        private BM2EnterHandRecordMode(boolean enabled, int when) {
            this.enabled = enabled;
            this.when = when;
        }

        /**
         * @return enabled
         */
        public boolean isEnabled() {
            return enabled;
        }

        /**
         * @return when
         */
        public int getWhen() {
            return when;
        }
    }

    /**
     * The executable path is stored here directly; the options live in the child node below.
     */
    private final static Preferences preferences = PelmeTraPreferences.node("bridgemate");
    /**
     * Child node that holds every option read through getEnum/putEnum and the typed getters.
     */
    private final static Preferences settings = preferences.node("settings");

    /**
     * Returns the stored executable path, or null when none is saved. If only the older
     * "bmproPath" key exists, its value is copied into "bcsPath" and the old key is removed, so
     * later calls read "bcsPath" directly. A stored "bcsPath" always wins, and any leftover
     * "bmproPath" is then ignored.
     */
    public static File getBCSPath() {
        String path = preferences.get("bcsPath", null);
        if (path == null) {
            path = preferences.get("bmproPath", null);
            if (path != null) {
                File bmproFile = new File(path);
                // The new key is written before the old one is removed, so the path is not lost
                // between the two steps.
                setBCSPath(bmproFile);
                preferences.remove("bmproPath");
                return bmproFile;
            }
        }
        // A stored string is wrapped in a File without any existence check.
        return (path == null) ? null : new File(path);
    }

    /**
     * Stores the absolute form, so a relative File is resolved against the working directory at
     * save time. A null argument throws NullPointerException from getAbsolutePath.
     */
    public static void setBCSPath(File bmproFile) {
        preferences.put("bcsPath", bmproFile.getAbsolutePath());
    }

    /**
     * Asks the user to locate the executable in a file chooser that starts from the saved path or
     * a guessed install directory. On approval it saves the choice through setBCSPath and returns
     * it. On cancel it returns null and leaves the stored path unchanged.
     */
    public static File readBCSPath() {
        File file = getBCSPath();
        // Without a saved path, the dialog starts in PROGRAMFILES\BCS or else
        // PROGRAMFILES\Bridgemate Pro, whichever exists first. If neither exists it starts in
        // PROGRAMFILES itself; without PROGRAMFILES (off Windows) in the chooser's default
        // directory.
        if (file == null && System.getenv("PROGRAMFILES") != null) {
            file = new File(System.getenv("PROGRAMFILES") + "\\BCS");
            if (!file.exists()) {
                file = new File(System.getenv("PROGRAMFILES") + "\\Bridgemate Pro");
                if (!file.exists()) {
                    file = new File(System.getenv("PROGRAMFILES"));
                }
            }
        }
        JFileChooser fc = new JFileChooser(file);
        fc.setDialogTitle(Bridgemate.LOCALIZE_BCS());
        // Without the accept-all filter, only the custom filter below governs what can be picked.
        fc.setAcceptAllFileFilterUsed(false);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Directories must pass so the user can navigate into them; the only file accepted
                // is BMPro.exe, compared case-insensitively.
                if (file.isDirectory() || "BMPro.exe".equalsIgnoreCase(file.getName())) {
                    return true;
                }
                return false;
            }

            @Override
            public String getDescription() {
                return Bridgemate.BCS();
            }
        });
        // The executable is preselected when it is the saved file or already lies in the start
        // directory, so confirming the dialog accepts it.
        File bcsFile = (file != null && file.isFile()) ? file : new File(file, "BMPro.exe");
        if (bcsFile.exists()) {
            fc.setSelectedFile(bcsFile);
        }
        // The dialog opens over the currently active frame with a localized confirm label; any
        // result other than APPROVE_OPTION counts as a cancel.
        if (fc.showDialog(ApplicationFrame.getActiveFrame(), Basic.SELECT()) == JFileChooser.APPROVE_OPTION) {
            bcsFile = fc.getSelectedFile();
            setBCSPath(bcsFile);
            return bcsFile;
        } else {
            return null;
        }
    }

    /**
     * Like the getters below, this reads from the settings node and returns the literal default
     * when the key is missing. The matching setter writes the value with no range check.
     */
    public static boolean getShowResults() {
        return settings.getBoolean("ShowResults", false);
    }

    public static void setShowResults(boolean value) {
        settings.putBoolean("ShowResults", value);
    }

    public static boolean getShowResultsTeam() {
        return settings.getBoolean("ShowResultsTeam", true);
    }

    public static void setShowResultsTeam(boolean value) {
        settings.putBoolean("ShowResultsTeam", value);
    }

    public static boolean getShowOwnResult() {
        return settings.getBoolean("ShowOwnResult", true);
    }

    public static void setShowOwnResult(boolean value) {
        settings.putBoolean("ShowOwnResult", value);
    }

    public static boolean getRepeatResults() {
        return settings.getBoolean("RepeatResults", true);
    }

    public static void setRepeatResults(boolean value) {
        settings.putBoolean("RepeatResults", value);
    }

    public static int getMaximumResults() {
        return settings.getInt("MaximumResults", 0);
    }

    public static void setMaximumResults(int value) {
        settings.putInt("MaximumResults", value);
    }

    public static boolean getShowPercentage() {
        return settings.getBoolean("ShowPercentage", true);
    }

    public static void setShowPercentage(boolean value) {
        settings.putBoolean("ShowPercentage", value);
    }

    public static boolean getGroupSections() {
        return settings.getBoolean("GroupSections", false);
    }

    public static void setGroupSections(boolean value) {
        settings.putBoolean("GroupSections", value);
    }

    public static int getScorePoints() {
        return settings.getInt("ScorePoints", 0);
    }

    public static void setScorePoints(int value) {
        settings.putInt("ScorePoints", value);
    }

    public static int getEnterResultsMethod() {
        return settings.getInt("EnterResultsMethod", 0);
    }

    public static void setEnterResultsMethod(int value) {
        settings.putInt("EnterResultsMethod", value);
    }

    public static boolean getShowPairNumbers() {
        return settings.getBoolean("ShowPairNumbers", true);
    }

    public static void setShowPairNumbers(boolean value) {
        settings.putBoolean("ShowPairNumbers", value);
    }

    public static boolean getIntermediateResults() {
        return settings.getBoolean("IntermediateResults", false);
    }

    public static void setIntermediateResults(boolean value) {
        settings.putBoolean("IntermediateResults", value);
    }

    /**
     * The int getters return their default whenever the key is absent; a stored value that cannot
     * be parsed as an int also yields the default, per Preferences.getInt.
     */
    public static int getAutopoweroffTime() {
        return settings.getInt("AutopoweroffTime", 20);
    }

    public static void setAutopoweroffTime(int value) {
        settings.putInt("AutopoweroffTime", value);
    }

    public static int getVerificationTime() {
        return settings.getInt("VerificationTime", 2);
    }

    public static void setVerificationTime(int value) {
        settings.putInt("VerificationTime", value);
    }

    public static int getShowContract() {
        return settings.getInt("ShowContract", 0);
    }

    public static void setShowContract(int value) {
        settings.putInt("ShowContract", value);
    }

    public static boolean getLeadCard() {
        return settings.getBoolean("LeadCard", false);
    }

    public static void setLeadCard(boolean value) {
        settings.putBoolean("LeadCard", value);
    }

    public static boolean getMemberNumbers() {
        return settings.getBoolean("MemberNumbers", false);
    }

    public static void setMemberNumbers(boolean value) {
        settings.putBoolean("MemberNumbers", value);
    }

    public static boolean getMemberNumbersNoBlankEntry() {
        return settings.getBoolean("MemberNumbersNoBlankEntry", false);
    }

    public static void setMemberNumbersNoBlankEntry(boolean value) {
        settings.putBoolean("MemberNumbersNoBlankEntry", value);
    }

    public static boolean getBoardOrderVerification() {
        return settings.getBoolean("BoardOrderVerification", false);
    }

    public static void setBoardOrderVerification(boolean value) {
        settings.putBoolean("BoardOrderVerification", value);
    }

    public static boolean getAutoShutDownBCS() {
        return settings.getBoolean("AutoShutDownBCS", false);
    }

    public static void setAutoShutDownBCS(boolean value) {
        settings.putBoolean("AutoShutDownBCS", value);
    }

    /**
     * The stored code is returned unchanged; only setBM2PINCode validates it.
     */
    public static String getBM2PINCode() {
        return settings.get("PINCode", "0000");
    }

    /**
     * String.matches needs the whole value to be exactly four digits [0-9], so "123" and "12345"
     * are rejected. A rejected value throws IllegalArgumentException before anything is written,
     * and null throws NullPointerException.
     */
    public static void setBM2PINCode(String value) {
        if (value.matches("\\d{4}")) {
            settings.put("PINCode", value);
        } else {
            throw new IllegalArgumentException("Der PIN-Code muss aus exakt vier Ziffern bestehen.");
        }
    }

    public static boolean getBM2ConfirmNP() {
        return settings.getBoolean("BM2ConfirmNP", true);
    }

    public static void setBM2ConfirmNP(boolean value) {
        settings.putBoolean("BM2ConfirmNP", value);
    }

    public static boolean getBM2RemainingBoards() {
        return settings.getBoolean("BM2RemainingBoards", true);
    }

    public static void setBM2RemainingBoards(boolean value) {
        settings.putBoolean("BM2RemainingBoards", value);
    }

    public static boolean getBM2NextSeatings() {
        return settings.getBoolean("BM2NextSeatings", true);
    }

    public static void setBM2NextSeatings(boolean value) {
        settings.putBoolean("BM2NextSeatings", value);
    }

    public static boolean getBM2ScoreRecap() {
        return settings.getBoolean("BM2ScoreRecap", true);
    }

    public static void setBM2ScoreRecap(boolean value) {
        settings.putBoolean("BM2ScoreRecap", value);
    }

    public static boolean getBM2AutoShowScoreRecap() {
        return settings.getBoolean("BM2AutoShowScoreRecap", false);
    }

    public static void setBM2AutoShowScoreRecap(boolean value) {
        settings.putBoolean("BM2AutoShowScoreRecap", value);
    }

    public static boolean getBM2ScoreCorrection() {
        return settings.getBoolean("BM2ScoreCorrection", false);
    }

    public static void setBM2ScoreCorrection(boolean value) {
        settings.putBoolean("BM2ScoreCorrection", value);
    }

    public static boolean getBM2AutoBoardNumber() {
        return settings.getBoolean("BM2AutoBoardNumber", true);
    }

    public static void setBM2AutoBoardNumber(boolean value) {
        settings.putBoolean("BM2AutoBoardNumber", value);
    }

    public static boolean getBM2FirstBoardManually() {
        return settings.getBoolean("BM2FirstBoardManually", false);
    }

    public static void setBM2FirstBoardManually(boolean value) {
        settings.putBoolean("BM2FirstBoardManually", value);
    }

    /**
     * The getters that take an enum pass their default to getEnum, which hands it to
     * PreferencesUtil for the missing-key case.
     */
    public static BM2ResultsOverviewMode getBM2ResultsOverview() {
        return getEnum("BM2ResultsOverview", BM2ResultsOverviewMode.TRAVELER_4_LINES_1_COLUMN);
    }

    public static void setBM2ResultsOverview(BM2ResultsOverviewMode value) {
        putEnum("BM2ResultsOverview", value);
    }

    public static BM2ShowPlayerNamesMode getBM2ShowPlayerNames() {
        return getEnum("BM2ShowPlayerNames", BM2ShowPlayerNamesMode.EACH_ROUND);
    }

    public static void setBM2ShowPlayerNames(BM2ShowPlayerNamesMode value) {
        putEnum("BM2ShowPlayerNames", value);
    }

    public static boolean getBM2ValidateLeadCard() {
        return settings.getBoolean("BM2ValidateLeadCard", false);
    }

    public static void setBM2ValidateLeadCard(boolean value) {
        settings.putBoolean("BM2ValidateLeadCard", value);
    }

    public static BM2RankingMode getBM2Ranking() {
        return getEnum("BM2Ranking", BM2RankingMode.NONE);
    }

    /**
     * Setting NONE also clears the game summary. That call passes false, so it cannot call back
     * into this method.
     */
    public static void setBM2Ranking(BM2RankingMode value) {
        putEnum("BM2Ranking", value);
        if (value == BM2RankingMode.NONE) {
            setBM2GameSummary(false);
        }
    }

    public static boolean getBM2GameSummary() {
        return settings.getBoolean("BM2GameSummary", false);
    }

    /**
     * Enabling the summary while ranking is NONE moves ranking to END_OF_SESSION. That call passes
     * a non-NONE value, so it does not come back here. As long as both options are written through
     * these two setters, summary true never coexists with ranking NONE.
     */
    public static void setBM2GameSummary(boolean value) {
        settings.putBoolean("BM2GameSummary", value);
        if (value && getBM2Ranking() == BM2RankingMode.NONE) {
            setBM2Ranking(BM2RankingMode.END_OF_SESSION);
        }
    }

    public static BM2SummaryPointsMode getBM2SummaryPoints() {
        return getEnum("BM2SummaryPoints", BM2SummaryPointsMode.PERCENTAGE);
    }

    public static void setBM2SummaryPoints(BM2SummaryPointsMode value) {
        putEnum("BM2SummaryPoints", value);
    }

    public static boolean getBM2ViewHandrecord() {
        return settings.getBoolean("BM2ViewHandrecord", false);
    }

    public static void setBM2ViewHandrecord(boolean value) {
        settings.putBoolean("BM2ViewHandrecord", value);
    }

    /**
     * Defaults to END_OF_ROUND, which reports isEnabled true with when = 0.
     */
    public static BM2EnterHandRecordMode getBM2EnterHandRecordMode() {
        return getEnum("BM2EnterHandRecord", BM2EnterHandRecordMode.END_OF_ROUND);
    }

    public static void setBM2EnterHandRecordMode(BM2EnterHandRecordMode value) {
        putEnum("BM2EnterHandRecord", value);
    }

    public static boolean getBM2ResetFunctionKey() {
        return settings.getBoolean("BM2ResetFunctionKey", true);
    }

    public static void setBM2ResetFunctionKey(boolean value) {
        settings.putBoolean("BM2ResetFunctionKey", value);
    }

    public static OperationMode getOperationMode() {
        return getEnum("OperationMode", OperationMode.BRIDGEMATE_II);
    }

    public static void setOperationMode(OperationMode value) {
        putEnum("OperationMode", value);
    }

    /**
     * The int from getInt is autoboxed, so this never returns null; the default is 5000 when
     * unset.
     */
    public static Integer getAbrufIntervall() {
        return settings.getInt("AbrufIntervall", 5000);
    }

    public static void setAbrufIntervall(int value) {
        settings.putInt("AbrufIntervall", value);
    }

    public static boolean getCleanUpServer() {
        return settings.getBoolean("CleanUpServer", true);
    }

    public static void setCleanUpServer(boolean value) {
        settings.putBoolean("CleanUpServer", value);
    }

    public static int getLoeschfristTage() {
        return settings.getInt("LoeschfristTage", 90);
    }

    public static void setLoeschfristTage(int value) {
        settings.putInt("LoeschfristTage", value);
    }

    public static boolean getExternalUpdate() {
        return settings.getBoolean("ExternalUpdate", true);
    }

    public static void setExternalUpdate(boolean value) {
        settings.putBoolean("ExternalUpdate", value);
    }

    /**
     * Every enum option goes through the settings node; the executable path is the only value
     * stored in the parent node.
     */
    private static <T extends Enum<T>> T getEnum(String key, T defaultValue) {
        return PreferencesUtil.getEnum(settings, key, defaultValue);
    }

    /**
     * Counterpart of getEnum over the same node.
     */
    private static void putEnum(String key, Enum<?> value) {
        PreferencesUtil.putEnum(settings, key, value);
    }

    private BridgematePreferences() {
    }

}

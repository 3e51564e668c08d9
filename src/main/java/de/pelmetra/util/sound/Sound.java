/*
 * Plays short notes on one shared MIDI channel of the default synthesizer. The synthesizer is
 * opened lazily by init on the first setInstrument call, and play does nothing until then or while
 * sound is disabled. setInstrument loads the chosen instrument and unloads the previous one; the
 * instrument index wraps modulo the number of available instruments. testplayInstrument runs a
 * fixed demo sequence on a low-priority thread. A new demo interrupts and joins the previous one
 * first, and each demo restores the earlier instrument unless another instrument has replaced its
 * own.
 */
package de.pelmetra.util.sound;

import de.pelmetra.util.Utilities;

import java.util.logging.Logger;

import javax.sound.midi.Instrument;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Patch;
import javax.sound.midi.Synthesizer;

public class Sound {

	/**
	 * Null until init succeeds; once opened it is reused and never closed here.
	 */
	private static Synthesizer synth;
	private static MidiChannel chan;
	private static boolean soundEnabled;
	/**
	 * Last requested index, or -1 before any request; the loaded instrument is this value modulo
	 * the number of available instruments.
	 */
	private static int aktInstrument = -1;

	private static Thread testPlayThread;

	public static void play(int note) {
		if (chan != null && soundEnabled) {
			// A thread per note keeps the caller from blocking while the note is held for 200 ms,
			// so overlapping calls can sound together.
			new Thread() {
				@Override
				public void run() {
					chan.noteOn(note, 100);
					Utilities.sleep(200L);
					chan.noteOff(note, 100);
				}
			}.start();
		}
	}

	/**
	 * Synchronized because both callers and TestplayThread change aktInstrument together with the
	 * loaded instrument; for example, with 128 available instruments, 130 selects index 2.
	 */
	public static synchronized void setInstrument(int instrument) {
		if (instrument != aktInstrument) {
			try {
				init();
				// Silences notes still sounding before the program changes.
				chan.allNotesOff();
				Instrument[] instruments = synth.getAvailableInstruments();
				if (instruments.length != 0) {
					Instrument instr;
					// Unloads the previous instrument only if one was chosen, using the same
					// modulo mapping that loaded it.
					if (aktInstrument >= 0) {
						instr = instruments[aktInstrument % instruments.length];
						synth.unloadInstrument(instr);
					}
					aktInstrument = instrument;
					instr = instruments[aktInstrument % instruments.length];
					synth.loadInstrument(instr);
					Patch p = instr.getPatch();
					chan.programChange(p.getBank(), p.getProgram());
				} else {
					Logger.getLogger("de.pelmetra.Utilities").info("No sound");
				}
			} catch (Exception e) {
				Logger.getLogger("de.pelmetra.Utilities")
						.warning("No sound: " + e.getClass().getName() + ": " + e.getMessage());
			}
		}
	}

	public static void testplayInstrument(int instrument) {
		TestplayThread.testplay(instrument);
	}

	public static void setSoundEnabled(boolean value) {
		soundEnabled = value;
	}

	private static void init() throws MidiUnavailableException {
		if (synth == null) {
			synth = MidiSystem.getSynthesizer();
			synth.open();
			chan = synth.getChannels()[4];
			// Gives the channel a defined program from the first instrument before any requested
			// one is loaded.
			Patch p = synth.getAvailableInstruments()[0].getPatch();
			chan.programChange(p.getBank(), p.getProgram());
		}
	}

	private static class TestplayThread extends Thread {

		private final int instrument;

		/**
		 * Synchronized on the class so two demos never overlap; joining waits until the old demo's
		 * finally block has restored its instrument.
		 */
		synchronized static void testplay(int instrument) {
			if (testPlayThread != null) {
				testPlayThread.interrupt();
				try {
					testPlayThread.join();
				} catch (InterruptedException ignored) {
				}
			}
			testPlayThread = new TestplayThread(instrument);
			testPlayThread.start();
		}

		TestplayThread(int instrument) {
			this.instrument = instrument;
			setPriority(Thread.MIN_PRIORITY);
		}

		@Override
		public void run() {
			// Kept so the finally block can switch back after the demo.
			int oldAktInstrument = aktInstrument;
			setInstrument(instrument);
			try {
				play(72);
				Utilities.sleep(200);
				// Each step stops early on interruption or when another call changed the
				// instrument; interrupted() also clears the flag.
				if (aktInstrument != instrument || interrupted()) {
					return;
				}
				play(76);
				Utilities.sleep(200);
				if (aktInstrument != instrument || interrupted()) {
					return;
				}
				play(79);
				Utilities.sleep(200);
				if (aktInstrument != instrument || interrupted()) {
					return;
				}
				play(82);
				Utilities.sleep(500);
				if (aktInstrument != instrument || interrupted()) {
					return;
				}
				play(58);
				Utilities.sleep(200);
				if (aktInstrument != instrument || interrupted()) {
					return;
				}
				play(55);
				Utilities.sleep(200);
				if (aktInstrument != instrument || interrupted()) {
					return;
				}
				play(52);
				Utilities.sleep(200);
				if (aktInstrument != instrument || interrupted()) {
					return;
				}
				play(48);
				Utilities.sleep(500);
			} finally {
				// Restores only while this demo's instrument is still current and a real
				// instrument (not -1) was active before.
				if (aktInstrument == instrument && oldAktInstrument >= 0) {
					setInstrument(oldAktInstrument);
				}
			}
		}

	}

}

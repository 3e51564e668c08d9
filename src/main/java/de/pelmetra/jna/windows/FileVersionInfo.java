/*
 * Reads the version resource of a Windows executable or library through Version.dll and exposes
 * its fixed binary fields and its per-language string entries. The constructor asks for the
 * resource size, copies the whole resource into native memory, then locates the fixed block at the
 * root and the translation table. Later string lookups query that same buffer with a path built
 * from a LangCharset and a key. When the library is not loaded (not Windows) or the file has no
 * resource, all three state fields stay null and exists() returns false; then only exists() and
 * getFileVersion() can be called, and every other getter first needs exists() to be true.
 */
package de.pelmetra.jna.windows;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.VerRsrc;
import com.sun.jna.platform.win32.Version;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.W32APIOptions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("unused")
public class FileVersionInfo {

	
	/**
	 * One translation entry: two 16-bit values held as non-negative ints, equal when both match,
	 * so it can serve as a map key.
	 */
	public static class LangCharset {
		public final int language;
		public final int charset;
		public LangCharset(int language, int charset) {
			this.language = language;
			this.charset = charset;
		}
		
		@Override
		public int hashCode() {
			return Objects.hash(language, charset);
		}


		@Override
		public boolean equals(Object obj) {
			if(this == obj)
				return true;
			if(obj == null)
				return false;
			if(getClass() != obj.getClass())
				return false;
			LangCharset other = (LangCharset) obj;
			if(language == other.language && charset == other.charset)
				return true;
			else
				return false;
		}
		
		@Override
		public String toString() {
			// Builds the language segment of a string lookup path as eight lowercase hex digits,
			// language first: language 0x12 and charset 0x3 give "00120003".
			return String.format("%04x%04x", language, charset);
		}
	}
	
	/**
	 * Unicode options bind the wide-character API, so Java Strings are passed as UTF-16. Version.dll
	 * exists only on Windows; elsewhere no file has version information.
	 */
	private final Version version = Platform.isWindows() ?
			Native.load("Version", Version.class, W32APIOptions.UNICODE_OPTIONS) : null;
	
	/**
	 * Native copy of the entire resource; the fixed-info structure and every string lookup read
	 * from inside it, so it is kept for the object's lifetime.
	 */
	private final Pointer data;
	private final VerRsrc.VS_FIXEDFILEINFO vsFixedFileInfo;
	/**
	 * Translation table entries in resource order; index 0 is what every no-argument string getter
	 * uses.
	 */
	private final LangCharset langCharset[];
	
	public FileVersionInfo(String path) {
		int verSize = version == null ? 0 : version.GetFileVersionInfoSize(path, 
				new IntByReference()
			);
		// A size of 0 covers both a file without a version resource and a failed size query, and
		// both lead to the empty state.
		if (verSize > 0) {
			data = new Memory(verSize);
			PointerByReference lpBuffer = new PointerByReference();
			IntByReference puLen = new IntByReference();
			version.GetFileVersionInfo(path, 0, verSize, data);
			version.VerQueryValue(data, "\\", lpBuffer, puLen);
			// The root path "\" yields a pointer to the VS_FIXEDFILEINFO block inside data, which
			// the structure is read from.
			vsFixedFileInfo = new VerRsrc.VS_FIXEDFILEINFO(lpBuffer.getValue());
			version.VerQueryValue(data, "\\VarFileInfo\\Translation", lpBuffer, puLen);
			// puLen is a byte count; halving gives the number of 16-bit values, and each entry
			// takes two of them, e.g. 8 bytes give 4 shorts and 2 entries.
			short [] vals = lpBuffer.getValue().getShortArray(0, puLen.getValue()/2);
			langCharset = new LangCharset[vals.length/2];
			for(int i = 0; i < langCharset.length; i++) {
				// Masking with 0xFFFF keeps values of 0x8000 and above positive, since Java shorts
				// are signed.
				langCharset[i] = new LangCharset(vals[2 * i] & 0xFFFF, vals[2 * i + 1] & 0xFFFF);
			}
		}
		else {
			vsFixedFileInfo = null;
			data = null;
			langCharset = null;
		}
	}
	
	public boolean exists() {
		if(vsFixedFileInfo != null)
			return true;
		else
			return false;
	}
	
	public List<LangCharset> getLangCharsets(){
		return Collections.unmodifiableList(Arrays.asList(langCharset));
	}
	
	public LangCharset getDefaultLangCharset() {
		return langCharset[0];
	}
	
	public String getComments(LangCharset lc) {
		return getStringFileInfo(lc, "Comments");
	}

	public String getComments() {
		return getComments(getDefaultLangCharset());
	}
	
	public String getCompanyName(LangCharset lc) {
		return getStringFileInfo(lc, "CompanyName");
	}

	public String getCompanyName() {
		return getCompanyName(getDefaultLangCharset());
	}
	
	public String getFileDescription(LangCharset lc) {
		return getStringFileInfo(lc, "FileDescription");
	}

	public String getFileDescription() {
		return getFileDescription(getDefaultLangCharset());
	}

	public String getFileVersion(LangCharset lc) {
		return getStringFileInfo(lc, "FileVersion");
	}
	
	/**
	 * Unlike the other no-argument getters, this one checks exists() and returns null instead of
	 * reaching the null translation table.
	 */
	public String getFileVersion() {
		if (!exists())
			return null;
		return getFileVersion(getDefaultLangCharset());
	}
	
	public String getInternalName(LangCharset lc) {
		return getStringFileInfo(lc, "InternalName");
	}

	public String getInternalName() {
		return getInternalName(getDefaultLangCharset());
	}
	
	public String getLegalCopyright(LangCharset lc) {
		return getStringFileInfo(lc, "LegalCopyright");
	}

	public String getLegalCopyright() {
		return getLegalCopyright(getDefaultLangCharset());
	}

	public String getLegalTrademarks(LangCharset lc) {
		return getStringFileInfo(lc, "LegalTrademarks");
	}

	public String getLegalTrademarks() {
		return getLegalTrademarks(getDefaultLangCharset());
	}
	
	public String getProductName(LangCharset lc) {
		return getStringFileInfo(lc, "ProductName");
	}

	public String getProductName() {
		return getProductName(getDefaultLangCharset());
	}

	public String getOriginalFilename(LangCharset lc) {
		return getStringFileInfo(lc, "OriginalFilename");
	}

	public String getOriginalFilename() {
		return getOriginalFilename(getDefaultLangCharset());
	}
	
	public String getProductVersion(LangCharset lc) {
		return getStringFileInfo(lc, "ProductVersion");
	}

	public String getProductVersion() {
		return getProductVersion(getDefaultLangCharset());
	}
	
	public String getPrivateBuild(LangCharset lc) {
		return getStringFileInfo(lc, "PrivateBuild");
	}

	public String getPrivateBuild() {
		return getPrivateBuild(getDefaultLangCharset());
	}
	
	public String getSpecialBuild(LangCharset lc) {
		return getStringFileInfo(lc, "SpecialBuild");
	}

	public String getSpecialBuild() {
		return getSpecialBuild(getDefaultLangCharset());
	}
	
	
	/**
	 * Each fixed field comes back as its raw 32-bit value; a version half packs two 16-bit
	 * numbers, e.g. 0x00020005 is 2 in the high word and 5 in the low word, and a value with the
	 * top bit set comes back negative.
	 */
	public int getFileVersionMS() {
		return vsFixedFileInfo.dwFileVersionMS.intValue();
	}
	
	public int getFileVersionLS() {
		return vsFixedFileInfo.dwFileVersionLS.intValue();
	}
	
	public int getProductVersionMS() {
		return vsFixedFileInfo.dwProductVersionMS.intValue();
	}
	
	public int getProductVersionLS() {
		return vsFixedFileInfo.dwProductVersionLS.intValue();
	}
	
	public int getFileFlagsMask() {
		return vsFixedFileInfo.dwFileFlagsMask.intValue();
	}

	public int getFileFlags() {
		return vsFixedFileInfo.dwFileFlags.intValue();
	}

	public int getFileOS() {
		return vsFixedFileInfo.dwFileOS.intValue();
	}

	public int getFileType() {
		return vsFixedFileInfo.dwFileType.intValue();
	}

	public int getFileSubtype() {
		return vsFixedFileInfo.dwFileSubtype.intValue();
	}

	public int getDateMS() {
		return vsFixedFileInfo.dwFileDateMS.intValue();
	}

	public int getDateLS() {
		return vsFixedFileInfo.dwFileDateLS.intValue();
	}

	/**
	 * Looks up \StringFileInfo\<lc>\<key> in the buffer; a key or language that is not there
	 * leaves puLen at 0, which yields null.
	 */
	private String getStringFileInfo(LangCharset lc, String key) {
		PointerByReference lpBuffer = new PointerByReference();
		IntByReference puLen = new IntByReference();	
		
		version.VerQueryValue(data, "\\StringFileInfo\\" + lc + "\\" + key, lpBuffer, puLen);
		int len = puLen.getValue();
		if(len > 0) {
			// len is taken as a character count, and Native.toString stops at the first NUL, so a
			// trailing terminator is dropped.
			char []chars = lpBuffer.getValue().getCharArray(0, len);
			return Native.toString(chars);
		}
		else
			return null;
	}
	
}

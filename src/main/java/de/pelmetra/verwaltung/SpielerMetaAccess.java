/*
 * Describes the editable attributes of a Spieler as an ordered list of column objects. Each column
 * pairs a label supplier, a FeldTyp and a weight with a getter and a setter for one attribute.
 * Writes go through SpielerMetaColumn.set, which first runs the raw value through the column's
 * FeldTyp.convert and then hands the result to the subclass's _set. Reads call get directly. Every
 * SpielerMetaAccess builds its own list of eleven columns in the constructor, and getColumns
 * exposes them in that order.
 */
package de.pelmetra.verwaltung;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class SpielerMetaAccess {
	
    /**
     * Filled only by the constructor. getColumns returns this same list object, so a caller that
     * modifies it changes what later getColumns calls on this instance return.
     */
    private final List<SpielerMetaColumn> columns = new ArrayList<>();

    
    public static class ZusatzColumn extends SpielerMetaColumn {
    	
    	public ZusatzColumn() {
    		super(Players::NAME_AFFIX, new ZusatzFeldTyp(), 0);
    	}
    	
    	@Override
    	protected void _set(Spieler s, Object val) {
    		s.setZusatz((String) val);
    	}

    	@Override
    	public String get(Spieler s) {
    		return s.getZusatz();
    	}
    	
    }

    public static class VornameColumn extends SpielerMetaColumn {

    	public VornameColumn() {
    		super(Players::FIRST_NAME, FreifeldTyp.STRING, 1);
    	}
    	
    	@Override
    	protected void _set(Spieler s, Object val) {
    		s.setVorname((String) val);
    	}

    	@Override
    	public String get(Spieler s) {
    		return s.getVorname();
    	}
    	
    }

    public static class VerbandsNrColumn extends SpielerMetaColumn {
    	
    	public VerbandsNrColumn() {
    		// Unlike the other labels, this one is read from the country settings. Like all of
    		// them, it is fetched anew on each getName call.
    		super(() -> PelmeTra.getLaendereinstellung().getVerbandsnrBez(), FreifeldTyp.DIGITS, 0.5);
    	}
    
    	@Override
    	protected void _set(Spieler s, Object val) {
    		s.setVerbandsnummer((String) val);
    	}
    	
    	@Override
    	public String get(Spieler s) {
    		return s.getVerbandsnummer();
    	}
    	
    }

    public static class SpielerNrColumn extends SpielerMetaColumn {
        
    	public SpielerNrColumn() {
    		super(Terms::NR, FreifeldTyp.DIGITS, 0.5);
    	}
        
    	@Override
    	protected void _set(Spieler s, Object val) {
    		s.setNummer((String) val);
    	}
    	
    	@Override
    	public String get(Spieler s) {
    		return s.getNummer();
    	}
    	
    }

    public static class PunktesammlerColumn extends SpielerMetaColumn {
    	
    	public PunktesammlerColumn() {
    		super(Masterpoints::MASTERPOINTS_ABBREVIATION, FreifeldTyp.BOOLEAN, 0);
    	}

    	@Override
    	protected void _set(Spieler s, Object val) {
    		// A null after conversion leaves the current flag unchanged instead of being written.
    		if (val != null) {
    			s.setPunktesammler((Boolean) val);
    		}
    	}

    	@Override
    	public Boolean get(Spieler s) {
    		return s.isPunktesammler();
    	}
    	
    }

    public static class NameColumn extends SpielerMetaColumn {
    	
    	public NameColumn() {
    		super(Terms::PRESENTATION, FreifeldTyp.STRING, 1);
    	}

    	@Override
    	protected void _set(Spieler s, Object val) {
    		// No value is ever stored through this column: after conversion, set always ends here
    		// with UnsupportedOperationException.
    		throw new UnsupportedOperationException();
    	}

    	@Override
    	public String get(Spieler s) {
    		return s.getDarstellung();
    	}
    	
    }

    public static class NachnameColumn extends SpielerMetaColumn {
    	
    	public NachnameColumn() {
    		super(Players::LAST_NAME, FreifeldTyp.STRING, 1);
    	}
    	
    	@Override
    	protected void _set(Spieler s, Object val) {
    		s.setNachname((String) val);
    	}

    	@Override
    	public String get(Spieler s) {
    		return s.getNachname();
    	}
    	
    }

    public static class GradColumn extends SpielerMetaColumn {
        
    	public GradColumn() {
    		super(Players::ACADEMIC_DEGREE, new GradFeldTyp(), 0);
    	}

    	@Override
    	protected void _set(Spieler s, Object val) {
    		s.setGrad((String) val);
    	}

    	@Override
    	public String get(Spieler s) {
    		return s.getGrad();
    	}
    	
    }

    public static class GeschlechtColumn extends SpielerMetaColumn {
    	
    	public GeschlechtColumn() {
    		super(Players::SEX, new GeschlechtFeldTyp(), 0);
    	}
    	
    	@Override
    	protected void _set(Spieler s, Object val) {
    		s.setGeschlecht((Geschlecht) val);
    	}

    	@Override
    	public Geschlecht get(Spieler s) {
    		return s.getGeschlecht();
    	}
    	
    }

    public static class ClubColumn extends SpielerMetaColumn {

    	public ClubColumn() {
    		super(Event::CLUB, FreifeldTyp.STRING, 1);
    	}

    	@Override
    	protected void _set(Spieler s, Object val) {
    		s.setClub((String) val);
    	}
    	
    	@Override
    	public String get(Spieler s) {
    		return s.getClub();
    	}
    	
    }

    /**
     * This order is the order callers see. AnredeColumn and GeschlechtColumn both write the
     * gender, so when both are set on one player the later call wins.
     */
    public SpielerMetaAccess() {
        columns.add(new GeschlechtColumn());
        columns.add(new AnredeColumn());
        columns.add(new GradColumn());
        columns.add(new ZusatzColumn());
        columns.add(new NachnameColumn());
        columns.add(new VornameColumn());
        columns.add(new NameColumn());
        columns.add(new SpielerNrColumn());
        columns.add(new VerbandsNrColumn());
        columns.add(new ClubColumn());
        columns.add(new PunktesammlerColumn());
	}
    
    public List<SpielerMetaColumn> getColumns() {
    	return columns;
    }
    
    
    /**
     * Subclasses supply get and _set. set adds the FeldTyp conversion, so values passed through
     * set reach _set already converted, and each subclass casts to the type it expects.
     */
    public static abstract class SpielerMetaColumn {
        
        private final Supplier<String> name;
        private final FeldTyp<?> typ;
        /**
         * Stored as given and returned by getWeight; the columns here pass 0, 0.5 or 1.
         */
        private final double weight;
        
    	public SpielerMetaColumn(Supplier<String> name, FeldTyp<?> typ, double weight) {
			this.name = name;
			this.typ = typ;
			this.weight = weight;
		}
        
        /**
         * Calls the supplier each time, so the label is never cached in the column.
         */
        public String getName() {
        	return name.get();
        }
        
        public FeldTyp<?> getTyp() {
        	return typ;
        }
        
        public double getWeight() {
        	return weight;
        }
        
        public String toString() {
        	return getName();
        };
        
        /**
         * Class-only hashing is consistent with equals, since equal columns always share a class;
         * columns of one class that differ in label merely share a hash.
         */
        public int hashCode() {
        	return getClass().hashCode();
        }
        
        /**
         * Equal when the runtime classes match exactly and the labels, evaluated at the moment of
         * comparison, are equal. Two separately built NameColumn objects are therefore equal, and
         * List.contains with a new instance finds the existing column.
         */
        public boolean equals(Object o) {
        	if (o == null)
        		return false; 
        	if (!getClass().equals(o.getClass()))
        		return false;
        	return getName().equals(((SpielerMetaColumn) o).getName()); 
        }
        
        public abstract Object get(Spieler s);
        protected abstract void _set(Spieler s, Object val);
        
        public void set(Spieler s, Object val) {
        	_set(s, typ.convert(val));
        }
        
    }

    /**
     * Packs the gender and the zusatzIstAnrede flag into one Pair; get builds a new Pair on each
     * call.
     */
    public static class AnredeColumn extends SpielerMetaColumn {

    	public AnredeColumn() {
    		super(Players::FORM_OF_ADDRESS, new AnredeFeldTyp(), 0);
    	}

    	@Override
    	protected void _set(Spieler s, Object val) {
    		Pair<?, ?> p = (Pair<?, ?>) val;
    		// A null pair leaves both fields unchanged. A component that is null or of another
    		// type leaves its own field unchanged, so a Pair of (WEIBLICH, null) changes only the
    		// gender.
    		if (p != null) {
	    		if (p.first() instanceof Geschlecht) {
	    			s.setGeschlecht((Geschlecht) p.first());
	    		}
	    		if (p.second() instanceof Boolean) {
	    			s.setZusatzIstAnrede((Boolean) p.second());
	    		}
    		}
    	}

    	@Override
    	public Object get(Spieler s) {
    		return new Pair<>(s.getGeschlecht(), s.zusatzIstAnrede());
    	}
    	
    }
    
}

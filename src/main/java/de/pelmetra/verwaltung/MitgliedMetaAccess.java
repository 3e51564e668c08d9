/*
 * Lists the columns through which a member record can be read and written. Each column pairs a
 * name supplier, a field type and a weight with a getter and a setter on Mitglied. The constructor
 * adds the built-in columns in a fixed order, then one column per free field of the given
 * register, in that map's iteration order. Writes go through set, which first runs the value
 * through the column's field type and then hands it to the subclass's _set. Reads call get
 * directly. Two columns are equal when they have the same class and the same current name.
 */
package de.pelmetra.verwaltung;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.Pair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class MitgliedMetaAccess
{
    /**
     * Filled only in the constructor; getColumns hands out this same list, so callers see it, and
     * any change they make affects every later reader.
     */
    private final List<MitgliedMetaColumn> columns = new ArrayList<MitgliedMetaColumn>();

    public static class ZusatzColumn extends MitgliedMetaColumn
    {
        public ZusatzColumn()
        {
            super(Players::NAME_AFFIX, new ZusatzFeldTyp(), 0);
        }

        @Override
        protected void _set(Mitglied m, Object val)
        {
            // The cast relies on set having passed the value through this column's field type
            // first; a converter result that is not a String or null fails here with
            // ClassCastException.
            m.setZusatz((String)val);
        }

        @Override
        public String get(Mitglied m)
        {
            return m.getZusatz();
        }
    }

    public static class WohnortColumn extends MitgliedMetaColumn
    {
        public WohnortColumn()
        {
            super(Players::CITY, FreifeldTyp.STRING, 1);
        }

        @Override
        protected void _set(Mitglied m, Object val)
        {
            m.setWohnort((String)val);
        }

        @Override
        public String get(Mitglied m)
        {
            return m.getWohnort();
        }
    }

    public static class VornameColumn extends MitgliedMetaColumn
    {
        public VornameColumn()
        {
            super(Players::FIRST_NAME, FreifeldTyp.STRING, 1);
        }

        @Override
        protected void _set(Mitglied m, Object val)
        {
            m.setVorname((String)val);
        }

        @Override
        public String get(Mitglied m)
        {
            return m.getVorname();
        }
    }

    public static class VerbandsNrColumn extends MitgliedMetaColumn
    {
        public VerbandsNrColumn()
        {
            // The name supplier asks the country setting on every getName call, so the label
            // follows the current setting rather than the one at construction time.
            super(() -> PelmeTra.getLaendereinstellung().getVerbandsnrBez(), FreifeldTyp.DIGITS, 0.5);
        }

        @Override
        protected void _set(Mitglied m, Object val)
        {
            m.setVerbandsnummer((String)val);
        }

        @Override
        public String get(Mitglied m)
        {
            return m.getVerbandsnummer();
        }
    }

    public static class TelefonColumn extends MitgliedMetaColumn
    {
        public TelefonColumn()
        {
            super(Terms::PHONE, FreifeldTyp.STRING, 1);
        }

        @Override
        protected void _set(Mitglied m, Object val)
        {
            m.setTelefon((String)val);
        }

        @Override
        public String get(Mitglied m)
        {
            return m.getTelefon();
        }
    }

    public static class StrasseHnrColumn extends MitgliedMetaColumn
    {
        public StrasseHnrColumn()
        {
            super(Players::STREET_AND_NR, FreifeldTyp.STRING, 1);
        }

        @Override
        protected void _set(Mitglied m, Object val)
        {
            m.setStrasseHnr((String)val);
        }

        @Override
        public String get(Mitglied m)
        {
            return m.getStrasseHnr();
        }
    }

    public static class PunktesammlerColumn extends MitgliedMetaColumn
    {
        public PunktesammlerColumn()
        {
            super(Masterpoints::MASTERPOINTS_ABBREVIATION, FreifeldTyp.BOOLEAN, 0);
        }

        @Override
        protected void _set(Mitglied m, Object val)
        {
            // A null value leaves the flag unchanged; unboxing null into the boolean setter would
            // throw NullPointerException.
            if (val != null) m.setPunktesammler((Boolean)val);
        }

        @Override
        public Boolean get(Mitglied m)
        {
            return m.isPunktesammler();
        }
    }

    public static class PLZColumn extends MitgliedMetaColumn
    {
        public PLZColumn()
        {
            super(Players::POSTCODE_ABBREVIATION, FreifeldTyp.STRING, 0.5);
        }

        @Override
        protected void _set(Mitglied m, Object val)
        {
            m.setPlz((String)val);
        }

        @Override
        public String get(Mitglied m)
        {
            return m.getPlz();
        }
    }

    public static class NachnameColumn extends MitgliedMetaColumn
    {
        public NachnameColumn()
        {
            super(Players::LAST_NAME, FreifeldTyp.STRING, 1);
        }

        @Override
        protected void _set(Mitglied m, Object val)
        {
            m.setNachname((String)val);
        }

        @Override
        public String get(Mitglied m)
        {
            return m.getNachname();
        }
    }

    public static class GradColumn extends MitgliedMetaColumn
    {
        public GradColumn()
        {
            super(Players::ACADEMIC_DEGREE, new GradFeldTyp(), 0);
        }

        @Override
        protected void _set(Mitglied m, Object val)
        {
            m.setGrad((String)val);
        }

        @Override
        public String get(Mitglied m)
        {
            return m.getGrad();
        }
    }

    public static class GeschlechtColumn extends MitgliedMetaColumn
    {
        public GeschlechtColumn()
        {
            super(Players::SEX, new GeschlechtFeldTyp(), 0);
        }

        @Override
        protected void _set(Mitglied m, Object val)
        {
            // The value must already be a Geschlecht after conversion by the column's field type;
            // null is passed on to the member.
            m.setGeschlecht((Geschlecht)val);
        }

        @Override
        public Geschlecht get(Mitglied m)
        {
            return m.getGeschlecht();
        }
    }

    public static class GeburtsdatumColumn extends MitgliedMetaColumn
    {
        public GeburtsdatumColumn()
        {
            super(Players::DATE_OF_BIRTH, FreifeldTyp.DATE, 0);
        }

        @Override
        protected void _set(Mitglied m, Object val)
        {
            m.setGeburtsdatum((Date)val);
        }

        @Override
        public Date get(Mitglied m)
        {
            return m.getGeburtsdatum();
        }
    }

    public static class ErstmitgliedColumn extends MitgliedMetaColumn
    {
        public ErstmitgliedColumn()
        {
            super(Players::PRIMARY_MEMBER_ABBREVIATION, FreifeldTyp.BOOLEAN, 0);
        }

        @Override
        protected void _set(Mitglied m, Object val)
        {
            // As with the masterpoints column, null leaves the stored flag as it is instead of
            // clearing it.
            if (val != null) m.setErstmitglied((Boolean)val);
        }

        @Override
        public Boolean get(Mitglied m)
        {
            return m.isErstmitglied();
        }
    }

    public static class EintrittsdatumColumn extends MitgliedMetaColumn
    {
        public EintrittsdatumColumn()
        {
            super(Players::DATE_OF_ENTRY, FreifeldTyp.DATE, 0);
        }

        @Override
        protected void _set(Mitglied m, Object val)
        {
            m.setEintrittsdatum((Date)val);
        }

        @Override
        public Date get(Mitglied m)
        {
            return m.getEintrittsdatum();
        }
    }

    public static class EMailColumn extends MitgliedMetaColumn
    {
        public EMailColumn()
        {
            super(Terms::E_MAIL, FreifeldTyp.STRING, 1);
        }

        @Override
        protected void _set(Mitglied m, Object val)
        {
            m.setEMail((String)val);
        }

        @Override
        public String get(Mitglied m)
        {
            return m.getEMail();
        }
    }

    public static class AustrittsdatumColumn extends MitgliedMetaColumn
    {
        public AustrittsdatumColumn()
        {
            super(Players::DATE_OF_RESIGN, FreifeldTyp.DATE, 0);
        }

        @Override
        protected void _set(Mitglied m, Object val)
        {
            m.setAustrittsdatum((Date)val);
        }

        @Override
        public Date get(Mitglied m)
        {
            return m.getAustrittsdatum();
        }
    }

    /**
     * The order of additions is the column order callers get. Free-field columns reflect the
     * register's free fields only at construction time; fields added or renamed later need a new
     * instance.
     */
    public MitgliedMetaAccess(Mitgliederkartei kartei)
    {
        // die eingebauten Felder
        columns.add(new GeschlechtColumn());
        // This column also writes the member's Geschlecht, like the column before it, so when both
        // are set in list order the value from this column is the one that remains.
        columns.add(new AnredeColumn());
        columns.add(new GradColumn());
        columns.add(new ZusatzColumn());
        columns.add(new NachnameColumn());
        columns.add(new VornameColumn());
        columns.add(new StrasseHnrColumn());
        columns.add(new PLZColumn());
        columns.add(new WohnortColumn());
        columns.add(new TelefonColumn());
        columns.add(new VerbandsNrColumn());
        columns.add(new ErstmitgliedColumn());
        columns.add(new PunktesammlerColumn());
        columns.add(new EMailColumn());
        columns.add(new GeburtsdatumColumn());
        columns.add(new EintrittsdatumColumn());
        columns.add(new AustrittsdatumColumn());
        // freie Felder
        for (Map.Entry<String, FreifeldTyp> entry : kartei.getFreieFelder().entrySet())
            columns.add(new FreiesFeldColumn(entry.getKey(), entry.getValue()));
    }

    public List<MitgliedMetaColumn> getColumns()
    {
        // Returns the live list, not a copy.
        return columns;
    }

    /**
     * A column is identified by its class plus its name; subclasses supply only the typed get and
     * the raw _set.
     */
    public static abstract class MitgliedMetaColumn
    {
        /**
         * Kept as a supplier so the name is evaluated on each call and can change with the active
         * language or setting.
         */
        private final Supplier<String> name;
        private final FeldTyp<?> typ;
        /**
         * Weights used here are 0, 0.5 or 1; this class only stores the value for callers of
         * getWeight.
         */
        private final double weight;

        public MitgliedMetaColumn(Supplier<String> name, FeldTyp<?> typ, double weight)
        {
            this.name = name;
            this.typ = typ;
            this.weight = weight;
        }

        public String getName()
        {
            return name.get();
        }

        public FeldTyp<?> getTyp()
        {
            return typ;
        }

        public double getWeight()
        {
            return weight;
        }

        public abstract Object get(Mitglied m);
        protected abstract void _set(Mitglied m, Object val);
        /**
         * Conversion runs before the subclass setter, so every _set receives the field type's
         * converted form of val; a conversion failure propagates before the member is touched.
         */
        public void set(Mitglied m, Object val)
        {
            _set(m, typ.convert(val));
        }

        @Override
        public String toString()
        {
            return getName();
        }

        /**
         * Hashing by class alone keeps hashCode consistent with equals, which also requires the
         * same class. All free-field columns share one hash, so hash lookups among them rely on
         * equals.
         */
        @Override
        public int hashCode()
        {
            return getClass().hashCode();
        }

        @Override
        public boolean equals(Object o)
        {
            if (o == null) return false;
            // Requires the exact same class, so a subclass instance never equals a base-class
            // instance with the same name.
            if (!this.getClass().equals(o.getClass())) return false;
            return getName().equals(((MitgliedMetaColumn)o).getName());
        }
    }

    public static class AnredeColumn extends MitgliedMetaColumn
    {
        public AnredeColumn()
        {
            super(Players::FORM_OF_ADDRESS, new AnredeFeldTyp(), 0);
        }

        @Override
        protected void _set(Mitglied m, Object val)
        {
            // val is expected to be a Pair of gender and the flag for whether the affix is the
            // form of address; null leaves the member unchanged.
            Pair<?, ?> p = (Pair<?, ?>)val;
            if (p != null)
            {
                // Each half is applied only if it has the expected type. For example, a Pair of
                // null and true updates only the flag and keeps the gender.
                if (p.first() instanceof Geschlecht)
                    m.setGeschlecht((Geschlecht)p.first());
                if (p.second() instanceof Boolean)
                    m.setZusatzIstAnrede((Boolean)p.second());
            }
        }

        @Override
        public Object get(Mitglied m)
        {
            // Builds a fresh Pair on each call, so comparing two results relies on Pair's equals
            // and not on identity.
            return new Pair<Geschlecht, Boolean>(m.getGeschlecht(), m.zusatzIstAnrede());
        }
    }

    public static class FreiesFeldColumn extends MitgliedMetaColumn
    {
        public FreiesFeldColumn(String feldName, FreifeldTyp typ)
        {
            // The field name is captured once and becomes the column's fixed name; it is also the
            // key under which the member stores the value.
            super(() -> feldName, typ, 1);
        }

        @Override
        protected void _set(Mitglied m, Object val)
        {
            // Looks the value up by getName(), so a renamed free field needs a new column; this
            // one would still use the old name.
            m.setFreiesFeld(getName(), val);
        }

        @Override
        public Object get(Mitglied m)
        {
            return m.getFreiesFeld(getName());
        }
    }
}

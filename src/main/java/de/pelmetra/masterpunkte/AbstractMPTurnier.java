/*
 * Base for a tournament's masterpoint data. It pairs a Turnier with its masterpoint system, keeps
 * a category, and maps tournament groups to per-group objects that the subclass creates.
 * updateModus resyncs that map with the tournament's groups and then lets the system recompute the
 * mode; it runs on construction and whenever the category changes. getMPGruppe also syncs lazily
 * when asked for a group it has not seen.
 */
package de.pelmetra.masterpunkte;

import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * T is the concrete subclass itself, so updateModus can pass this to the system's updateModus(T).
 */
public abstract class AbstractMPTurnier<T extends AbstractMPTurnier<T, S, G>, S extends MPSystem<T>, G extends MPGruppe>
    implements MPTurnier
{
    private final Turnier turnier;
    private final S mpSystem;

    private final Map<Gruppe, G> gruppen = new HashMap<>();

    private Turnierkategorie kategorie;

    protected File lastSaved;

    public AbstractMPTurnier(Turnier turnier, S mpSystem)
    {
        this.turnier = turnier;
        this.mpSystem = mpSystem;

        kategorie = mpSystem.getDefaultKategorie();

        // This calls createMPGruppe before any subclass constructor body has run, so
        // implementations must not rely on subclass fields.
        updateModus();
    }

    @Override
    public Turnier getTurnier()
    {
        return turnier;
    }

    @Override
    public S getMasterpunktsystem()
    {
        return mpSystem;
    }

    @Override
    public void setTurnierkategorie(Turnierkategorie mpTurnierkategorie)
    {
        if (mpTurnierkategorie == null)
            mpTurnierkategorie = mpSystem.getDefaultKategorie();
        // An equal category triggers no update, so passing null while the default is already set
        // does nothing.
        if (!mpTurnierkategorie.equals(kategorie))
        {
            kategorie = mpTurnierkategorie;
            updateModus();
        }
    }

    @Override
    public Turnierkategorie getTurnierkategorie()
    {
        return kategorie;
    }

    public boolean isGruppenGleichrangig()
    {
        return turnier.isGruppenGleichrangig();
    }

    @Override
    public final Optional<G> getMPGruppe(Gruppe gruppe)
    {
        G mpGruppe = gruppen.get(gruppe);
        // A key present with a null value counts as known and skips the sync; a qualification
        // group is removed by the sync, so it yields empty.
        if ((mpGruppe == null) && (!gruppen.containsKey(gruppe)))
        {
            updateGruppen();
            mpGruppe = gruppen.get(gruppe);
        }
        return Optional.ofNullable(mpGruppe);
    }

    @Override
    public List<G> getMPGruppen()
    {
        return (List<G>) MPTurnier.super.getMPGruppen();
    }

    @Override
    public void loadCompleted()
    {
        lastSaved = getMPFile();
    }

    @Override
    public void updateModus()
    {
        // Groups are synced first so the system works on the current map.
        updateGruppen();
        mpSystem.updateModus((T) this);
    }

    private void updateGruppen()
    {
        // Drops entries for groups the tournament no longer has, without firing a change for them.
        gruppen.keySet().retainAll(turnier.getGruppen());
        for (Gruppe g : turnier.getGruppen())
        {
            boolean changed = false;
            // Example: a group that became a qualification loses its entry and fires a change, a
            // new ordinary group gets an entry and fires, and an unchanged group fires nothing.
            if (g.isQualifikation())
                changed = gruppen.remove(g) != null;
            else if (gruppen.get(g) == null)
            {
                gruppen.put(g, createMPGruppe(g));
                changed = true;
            }
            if (changed)
                g.fireErgebnisGeaendert();
        }
    }

    protected abstract G createMPGruppe(Gruppe gruppe);

    protected abstract File getMPFile();
}

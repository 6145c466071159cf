package app.client.core.common.feature.search.facets;

/**
 * A facet of search results (a genre, a season ...): its name and how many results have it. A
 * filterable facet can narrow the results. Facets are equal when their names are.
 */
public class Facet {

    public final String name;
    public final int count;
    public boolean filterable;

    public Facet(String name, int count, boolean filterable) {
        this.name = name;
        this.count = count;
        this.filterable = filterable;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Facet && name.equals(((Facet) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "Facet{" + name + ", " + count + (filterable ? "" : ", not filterable") + "}";
    }
}

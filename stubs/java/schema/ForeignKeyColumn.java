/*
 * Stand-in for Room's internal foreign key column mapping: one row of PRAGMA foreign_key_list.
 */
package schema;

public final class ForeignKeyColumn implements Comparable<ForeignKeyColumn> {
    public final int id;
    public final int seq;
    public final String from;
    public final String to;

    public ForeignKeyColumn(int id, int seq, String from, String to) {
        this.id = id;
        this.seq = seq;
        this.from = from;
        this.to = to;
    }

    @Override
    public int compareTo(ForeignKeyColumn other) {
        return id != other.id ? Integer.compare(id, other.id) : Integer.compare(seq, other.seq);
    }
}

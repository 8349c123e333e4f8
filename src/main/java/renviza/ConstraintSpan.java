package renviza;

public class ConstraintSpan {
    public String label;
    public int start;
    public int end;

    public ConstraintSpan(String label, int s, int e) {
        this.label = label;
        this.start = s;
        this.end = e;
    }

    // Parses a span written as label[start,end]
    public ConstraintSpan(String line) {
        // With no "[" indexOf gives -1 and substring throws StringIndexOutOfBoundsException; the
        // label stops at the first "[".
        int position = line.indexOf("[");
        label = line.substring(0, position);
        line = line.substring(position);
        // Drops the leading "[" and the final character, which is taken to be "]"; for "[0,5]"
        // this leaves "0,5".
        line = line.substring(1, line.length() - 1);
        String[] tmp = line.split(",");
        // Integer.valueOf throws NumberFormatException on non-numeric parts, and any parts after
        // the second comma are ignored.
        start = Integer.valueOf(tmp[0]);
        end = Integer.valueOf(tmp[1]);
    }

    public String toString() {
        // Gives the same label[start,end] form that the string constructor reads back.
        return label + "[" + start + "," + end + "]";
    }

    @Override
    public int hashCode() {
        // Hashing the string form keeps hashCode consistent with equals, which compares that same
        // string.
        return toString().hashCode();
    }

    public boolean equals(Object span) {
        if (this == span) {
            return true;
        }

        if (span instanceof ConstraintSpan) {
            ConstraintSpan s = (ConstraintSpan)span;
            // Equality is decided by the printed form, so label, start and end must all match.
            if (s.toString().equals(this.toString())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Repeats the string constructor's steps on "label[0,5]", printing label, 0 and 5.
     */
    public static void main(String[] args) {
        String line = "label[0,5]";
        int position = line.indexOf("[");
        String label = line.substring(0, position);
        line = line.substring(position);
        line = line.substring(1, line.length() - 1);
        String[] tmp = line.split(",");
        int start = Integer.valueOf(tmp[0]);
        int end = Integer.valueOf(tmp[1]);

        System.out.println(label);
        System.out.println(start);
        System.out.println(end);
    }
}

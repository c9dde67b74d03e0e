package com.velvavan.lib.ListView;

/**
 * One row of a selectable list: its id, its label and whether it is ticked.
 */
public class Position {
    public Integer id;
    public String Label;
    public boolean ischeckedflag;

    public Position(Integer id, String label, boolean ischeckedflag) {
        this.id = id;
        this.Label = label;
        this.ischeckedflag = ischeckedflag;
    }

    public Integer getId() {
        return id;
    }

    public String getLabel() {
        return Label;
    }
}

/*
 * Holds the rows of a work list; each row is a MomentRowBean with no fields added.
 */
package com.brarazo.toutu.requestbean;

import java.util.List;

/**
 * 用户的作品 / 喜欢的作品
 */
public class UserWorkShowBean {
    public List<RowsBean> rows;

    public List<RowsBean> getRows() { return rows; }

    public static class RowsBean extends MomentRowBean {
    }
}

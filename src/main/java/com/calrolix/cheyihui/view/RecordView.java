/*
 * Single callback that receives a list of records of any element type.
 */
package com.calrolix.cheyihui.view;

import java.util.List;

public interface RecordView {
    void showRecords(List<?> records);
}

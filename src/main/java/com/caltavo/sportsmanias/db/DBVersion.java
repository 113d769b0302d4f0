package com.caltavo.sportsmanias.db;

import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

/**
 * Version of the team catalogue last applied from the server, in table "DBVersion". The table
 * holds at most one row: SyncUpdateDataBase removes the old row before adding the new one.
 */
@Table(name = "DBVersion")
public class DBVersion extends Entity {
    @TableField(datatype = 7, name = "idVersion", required = true)
    private String idVersion;

    public DBVersion() {

    }

    public String getIdVersion() {
        return idVersion;
    }

    public void setIdVersion(String idVersion) {
        this.idVersion = idVersion;
    }
}

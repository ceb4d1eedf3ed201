package org.jpedal.external;

/**
 * gives outside code the viewer's objects by id
 */
public interface ObjectAccess {

    Object getObject(int objectType);

    void setObject(Object newObject, int objectType);
}

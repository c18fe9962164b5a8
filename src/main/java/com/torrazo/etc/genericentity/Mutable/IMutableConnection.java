package com.torrazo.etc.genericentity.Mutable;

import com.torrazo.entityinterfaces.IConnection;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElementClass;

/**
 * A connection whose class, name, type and ends can be set, so a caller can wire it.
 */
public interface IMutableConnection extends IConnection {

	void setElementClass(IElementClass<IConnection> elementClass);

	void setName(String name);

	void setType(String type);

	void setStart(IConnectionPoint start);

	void setEnd(IConnectionPoint end);
}

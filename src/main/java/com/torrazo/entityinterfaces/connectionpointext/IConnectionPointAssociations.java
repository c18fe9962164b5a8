package com.torrazo.entityinterfaces.connectionpointext;

import com.torrazo.entityinterfaces.IConnectionPoint;

import java.util.Collection;

/**
 * Connection point extension for the other points that a point is associated with, grouped by
 * their type.
 */
public interface IConnectionPointAssociations
{
	void addAssociatedConnectionPoint(IConnectionPoint cp);

	void removeAssociatedConnectionPoint(IConnectionPoint cp);

	Collection<IConnectionPoint> getAssociatedConnectionPoint(String type);
}

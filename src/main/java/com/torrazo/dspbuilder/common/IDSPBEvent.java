package com.torrazo.dspbuilder.common;

/**
 * Interface that defines the interface for all DSPB Events
 *
 */
public interface IDSPBEvent {

}

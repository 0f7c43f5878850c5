package com.jalnolor.shecare.server;

/**
 * The record and user-info sync of {@link ShecareServerHelper}, under the name the sync
 * coordinator uses.
 */
public class ServerSyncHelper extends ShecareServerHelper {
}

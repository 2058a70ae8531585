package com.torlavio.sdk.verify;

/**
 * A cloud save slot as the game server answers it. status -1 means the request failed.
 */
public class UGameArchive {
    private final int status;
    private final int serialNumber;
    private final String gameArchive;
    private final String extraData;

    public UGameArchive(int status, int serialNumber, String gameArchive, String extraData) {
        this.status = status;
        this.serialNumber = serialNumber;
        this.gameArchive = gameArchive;
        this.extraData = extraData;
    }

    public int getStatus() {
        return status;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public String getGameArchive() {
        return gameArchive;
    }

    public String getExtraData() {
        return extraData;
    }
}

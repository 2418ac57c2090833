package io.bluemoon.db.dto;

/** A fandom the user picked as a favourite; parcels as its base (the readers only need the base fields). */
public class FavoriteFandomDTO extends FandomInfoBaseDTO {
}

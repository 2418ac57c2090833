package io.bluemoon.db.dto;

/** A message on its way into the user's collection (scrap). */
public class ScrapItemDTO {
    public long messageID;
    public String text, userName;

    public ScrapItemDTO(MessageDTO dto) {
        messageID = dto.messageID;
        text = dto.getText();
        userName = dto.userName;
    }
}

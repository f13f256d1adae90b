/*
 * Describes a message payload that is bound from the request body and then validated. The sender
 * block is required, and @Valid cascades bean validation into the sender, attachment and thumbnail
 * objects only when they are present. The class-level constraint names text and attachment, and
 * its message reports the case where both are missing.
 */
package com.fenvenex.sdk.proxy.dto;

import com.fenvenex.sdk.proxy.validator.NotAllNull;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.URL;

/**
 * DTO object mapping the {@code message} model.
 *
 */
@NotAllNull(value = {"text", "attachment"}, message = "text and attachment cannot be both null")
public class MessageDto {

    @NotNull
    @Valid private FromDto from;
    private String text;
    @Valid private AttachmentDto attachment;

    public static class FromDto {

        /**
         * Neither organization nor user is required; each is validated only if present.
         */
        @Valid private OrganizationDto organization;
        @Valid private UserDto user;

        public OrganizationDto getOrganization() {
            return organization;
        }

        public UserDto getUser() {
            return user;
        }

        @Override
        public String toString() {
            return "FromDto{" +
                    "organization=" + organization +
                    ", user=" + user +
                    '}';
        }
    }

    public static class AttachmentDto {

        @NotBlank private String name;
        @NotBlank private String contentType;
        /**
         * Optional, but when it is given, its URL must be present and well formed.
         */
        @Valid private ThumbnailsDto thumbnails;

        public static class ThumbnailsDto {

            /**
             * The JSON key is _50x50, taken from the getter name; its value must be a non-blank
             * URL.
             */
            @NotBlank
            @URL
            private String _50x50;

            public String get_50x50() {
                return _50x50;
            }
        }

        public String getName() {
            return name;
        }

        public String getContentType() {
            return contentType;
        }

        public ThumbnailsDto getThumbnails() {
            return thumbnails;
        }

        @Override
        public String toString() {
            // Leaves out thumbnails, so log lines show only the name and the content type.
            return "AttachmentDto{" +
                    "name='" + name + '\'' +
                    ", contentType='" + contentType + '\'' +
                    '}';
        }
    }

    public FromDto getFrom() {
        return from;
    }

    public String getText() {
        return text;
    }

    public AttachmentDto getAttachment() {
        return attachment;
    }

    @Override
    public String toString() {
        return "MessageDto{" +
                "from=" + from +
                ", text='" + text + '\'' +
                ", attachment=" + attachment +
                '}';
    }
}

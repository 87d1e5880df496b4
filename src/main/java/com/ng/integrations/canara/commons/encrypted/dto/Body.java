/*
 * Carries one encrypted payload string; Lombok @Data generates its getter, setter, equals,
 * hashCode and toString.
 */
package com.ng.integrations.canara.commons.encrypted.dto;

import lombok.Data;

@Data
public class Body {
    public String encryptData;

}

package com.valmeren.services.guid;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class GuidTest {

    @Test
    void createsDistinctIds() {
        Set<Guid> ids = new HashSet<>();
        for (int i = 0; i < 1000; i++) {
            ids.add(Guid.createGuid());
        }
        assertEquals(1000, ids.size());
        Guid one = Guid.createGuid();
        assertEquals(one, Guid.createGuid(one.toString()));
    }
}

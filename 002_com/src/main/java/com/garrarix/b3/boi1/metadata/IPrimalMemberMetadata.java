package com.garrarix.b3.boi1.metadata;

/**
 * Metadata of a primal member of a business object.<br>
 */
public interface IPrimalMemberMetadata extends IMemberMetadata, IPrimalMemberAccessor
{
}

@file:JvmName("AttestationProofKt")

package at.prilara.attestation.supreme

import at.prilara.signum.indispensable.pki.TbsCertificationRequest

/**
 * Gives the TBS CSR for both variants; for Signed it is taken from inside the signed CSR.
 */
val AttestationProof.tbsCsr: TbsCertificationRequest
    get() = when (this) {
        is AttestationProof.Hashed -> data
        is AttestationProof.Signed -> data.tbsCsr
    }

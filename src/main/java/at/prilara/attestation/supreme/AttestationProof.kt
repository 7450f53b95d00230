package at.prilara.attestation.supreme

import at.prilara.signum.indispensable.asn1.Asn1Encodable
import at.prilara.signum.indispensable.asn1.Asn1Sequence
import at.prilara.signum.indispensable.pki.Pkcs10CertificationRequest
import at.prilara.signum.indispensable.pki.TbsCertificationRequest

/**
 * Certificate Signing Request data used for attestation: either the to-be-signed CSR (hashed) or a signed CSR.
 */
sealed interface AttestationProof {
    /**
     * The CSR structure carried by this proof. Which variant holds it decides whether a signature
     * is included.
     */
    val data: Asn1Encodable<Asn1Sequence>

    /**
     * Only the to-be-signed part, without a signature.
     */
    class Hashed(override val data: TbsCertificationRequest) : AttestationProof
    /**
     * A complete CSR including its signature.
     */
    class Signed(override val data: Pkcs10CertificationRequest) : AttestationProof

    companion object
}

/**
 * Gives the TBS CSR for both variants; for Signed it is taken from inside the signed CSR.
 */
val AttestationProof.tbsCsr: TbsCertificationRequest
    get() = when (this) {
        is AttestationProof.Hashed -> data
        is AttestationProof.Signed -> data.tbsCsr
    }

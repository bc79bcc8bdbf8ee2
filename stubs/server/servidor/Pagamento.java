// Pagamento: substituto do serviço de cobrança. Nunca cobra nada: responde "não pago",
// a não ser que a chamada de um teste o tenha posto para aprovar.
package servidor;

public class Pagamento {
	private volatile boolean aprovado;

	public void defineAprovado(boolean aprovado) {
		this.aprovado = aprovado;
	}

	boolean cobra(String email, String idOferta, int qtd) {
		return aprovado;
	}
}

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Formulario para ingresar el nombre por medio del editor de textos nativo del
 * dispositivo.
 */

public class NameForm extends Form implements CommandListener {
	private TextField nameField;
	private Command acceptCommand;

	public NameForm() {
		super("Ingresa tu Nombre");
		// At most 6 characters of any kind.
		nameField = new TextField("Nombre:", "", 6, TextField.ANY);
		// Only this command ends the form, handing the text to finishGame.
		acceptCommand = new Command("Aceptar", Command.OK, 1);
		super.append(nameField);
		super.addCommand(acceptCommand);
		super.setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == acceptCommand) {
			Bantumi.finishGame(nameField.getString());
		}
	}
}

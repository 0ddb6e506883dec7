package cn.briletia.drivers.activity;

import cn.briletia.common.location.City;
import cn.briletia.common.util.SpellConverter;
import cn.briletia.common.util.SpellConverter$Spell;

public class ChooseCity$CitySpell extends City {

	private SpellConverter$Spell spell;
	public ChooseCity$CitySpell(City city) {
		super(city);
	}
	
	/**
	 * The spelling is built from the name on first use and cached, so later name changes are not
	 * reflected.
	 */
	public SpellConverter$Spell getSpell() {
		if (spell == null) {
			spell = SpellConverter.convert(this.getName());
		}
		return spell;
	}

}
